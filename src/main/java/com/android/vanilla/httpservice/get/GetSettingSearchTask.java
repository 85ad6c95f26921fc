/*
 * Fetches a user's search settings through AbstractHttpServiceGet. A query built from the user id
 * and a fixed key string go to the base class. Start, success and failure are relayed to an
 * optional listener.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetSettingSearchTask extends AbstractHttpServiceGet {
    private OnGetSettingSearchListener listener;

    public void setGetSettingSearchListener(final OnGetSettingSearchListener listener) {
        this.listener = listener;
    }

    private int userId;

    public GetSettingSearchTask(final int userId, final Context context) {
        this.userId = userId;
        this.context = context;

    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetSettingSearch();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // userId 12 yields "...search?userid=12".
        return String.format("https://api.backend-service.example/api/settings/search?userid=%s", userId);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetSettingSearchSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetSettingSearchFailure(result);
        }
    }

    public interface OnGetSettingSearchListener {
        public void onPreGetSettingSearch();
        public void onGetSettingSearchFailure(final String message);
        public void onGetSettingSearchSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // The key leaves out userId, so every instance produces the same key.
        return "GET_SETTING_SEARCH_URL".toLowerCase();
    }
}
