/*
 * Reads one page of a user's chat-block settings through AbstractHttpServiceGet. The user id and
 * paging values go into the query string. The key string is fixed, and the hooks forward to an
 * optional listener.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetSettingChatBlockTask extends AbstractHttpServiceGet {
    private OnGetSettingChatBlockListener listener;

    public void setGetSettingChatBlockListener(final OnGetSettingChatBlockListener listener) {
        this.listener = listener;
    }

    private int userID;
    private int pageIndex;
    private int pageSize;

    public GetSettingChatBlockTask(final int userID, final int pageIndex, final int pageSize, final Context context) {
        this.userID = userID;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.context = context;

    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetSettingChatBlock();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // userID 5, pageIndex 0, pageSize 20 give "userid=5&pageindex=0&pagesize=20".
        return String.format("https://api.backend-service.example/api/settings/chatblock?userid=%s&pageindex=%s&pagesize=%s", userID, pageIndex, pageSize);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetSettingChatBlockSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetSettingChatBlockFailure(result);
        }
    }

    public interface OnGetSettingChatBlockListener {
        public void onPreGetSettingChatBlock();
        public void onGetSettingChatBlockFailure(final String message);
        public void onGetSettingChatBlockSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // Unlike the URL, the key includes neither the user nor the page, so every page and user
        // returns this same string.
        return "GET_SETTING_CHAT_BLOCK_URL".toLowerCase();
    }
}
