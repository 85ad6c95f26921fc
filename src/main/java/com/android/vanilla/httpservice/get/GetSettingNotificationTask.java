/*
 * Fetches a user's notification settings through AbstractHttpServiceGet. The user id fills the
 * query, and the key string is a constant. Each hook forwards to the optional listener, or does
 * nothing while none is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetSettingNotificationTask extends AbstractHttpServiceGet {
    private OnGetSettingNotificationListener listener;

    public void setGetSettingNotificationListener(final OnGetSettingNotificationListener listener) {
        this.listener = listener;
    }

    private int userID;

    /**
     * Stores the id used in the URL and the inherited Context; nothing else is configurable.
     */
    public GetSettingNotificationTask(final int userID, final Context context) {
        this.userID = userID;
        this.context = context;

    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetSettingNotification();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // userID 12 yields "...notificationsver1?userid=12".
        return String.format("https://api.backend-service.example/api/settings/notificationsver1?userid=%s", userID);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetSettingNotificationSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetSettingNotificationFailure(result);
        }
    }

    public interface OnGetSettingNotificationListener {
        public void onPreGetSettingNotification();
        public void onGetSettingNotificationFailure(final String message);
        public void onGetSettingNotificationSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // The key leaves out userID, so it is identical for all users.
        return "GET_SETTING_NOTIFICATION_URL".toLowerCase();
    }
}
