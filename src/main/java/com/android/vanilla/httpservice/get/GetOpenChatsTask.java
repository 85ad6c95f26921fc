/*
 * Lists the open-chat categories tied to one user through AbstractHttpServiceGet. The only
 * parameter is a user id placed in the query, while the key string is fixed. The hooks hand the
 * start signal and the result text to an optional listener, or do nothing if none is registered.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetOpenChatsTask extends AbstractHttpServiceGet {
    private OnGetOpenChatsListener listener;

    public void setGetOpenChatsListener(final OnGetOpenChatsListener listener) {
        this.listener = listener;
    }

    private int userId;

    public GetOpenChatsTask(final int userId, final Context context) {
        this.userId = userId;
        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetOpenChats();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // userId 3 yields "...catebyuser?userid=3"; no other value varies.
        return String.format("https://api.backend-service.example/api/openchat/catebyuser?userid=%s", userId);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetOpenChatsSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetOpenChatsFailure(result);
        }
    }

    public interface OnGetOpenChatsListener {
        public void onPreGetOpenChats();
        public void onGetOpenChatsFailure(final String message);
        public void onGetOpenChatsSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // Returns the same key for every userId, unlike tasks here that append their parameters.
        return "GET_OPEN_CHATS_URL".toLowerCase();
    }
}
