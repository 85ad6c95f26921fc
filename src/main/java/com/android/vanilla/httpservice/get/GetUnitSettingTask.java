/*
 * Fetches a user's unit setting through AbstractHttpServiceGet. The user id goes into the query
 * and is appended to the key, so each user has a separate key. The hooks forward to an optional
 * listener and do nothing while none is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetUnitSettingTask extends AbstractHttpServiceGet {
    private OnGetUnitSettingListener listener;

    public void setGetUnitSettingListener(final OnGetUnitSettingListener listener) {
        this.listener = listener;
    }

    private int userId;

    public GetUnitSettingTask(final int userId, final Context context) {
        this.userId = userId;
        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetUnitSetting();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // This query names its parameter "UserId" with capitals; userId 12 gives
        // "...unit?UserId=12".
        return String.format("https://api.backend-service.example/api/user/unit?UserId=%s", userId);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetUnitSettingSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetUnitSettingFailure(result);
        }
    }

    public interface OnGetUnitSettingListener {
        public void onPreGetUnitSetting();
        public void onGetUnitSettingFailure(final String message);
        public void onGetUnitSettingSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // Appends the user id after an underscore; userId 12 adds "_12".
        return "GET_UNIT_SETTING_URL".toLowerCase() + "_" + userId;
    }
}
