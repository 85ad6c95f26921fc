/*
 * Fetches a user's privacy settings through AbstractHttpServiceGet. The URL comes from the user
 * id, and the key string is constant. The three hooks forward their calls to an optional listener.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetSettingPrivacyTask extends AbstractHttpServiceGet {
    private OnGetSettingPrivacyListener listener;

    public void setGetSettingPrivacyListener(final OnGetSettingPrivacyListener listener) {
        this.listener = listener;
    }

    private int userID;

    public GetSettingPrivacyTask(final int userID, final Context context) {
        this.userID = userID;
        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetSettingPrivacy();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // userID 12 yields "...privacy?userid=12"; the int prints in decimal with a leading minus
        // if negative.
        return String.format("https://api.backend-service.example/api/settings/privacy?userid=%s", userID);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetSettingPrivacySuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetSettingPrivacyFailure(result);
        }
    }

    public interface OnGetSettingPrivacyListener {
        public void onPreGetSettingPrivacy();
        public void onGetSettingPrivacyFailure(final String message);
        public void onGetSettingPrivacySuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // One key string serves every userID because the id is not appended.
        return "GET_SETTING_PRIVACY_URL".toLowerCase();
    }
}
