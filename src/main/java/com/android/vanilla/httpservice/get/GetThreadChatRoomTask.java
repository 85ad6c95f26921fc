/*
 * Lists chat rooms in one category for a user, filtered by keyword and paged, through
 * AbstractHttpServiceGet. The five values shape both the URL and the key string, with the keyword
 * URL-encoded in each. The hook overrides pass start, result and error text to an optional
 * listener when one is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;
import android.net.Uri;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetThreadChatRoomTask extends AbstractHttpServiceGet {
    private OnGetThreadChatRoomListener listener;

    public void setGetThreadChatRoomListener(final OnGetThreadChatRoomListener listener) {
        this.listener = listener;
    }

    private int CateId;
    private int UserId;
    private int pageIndex;
    private int pageSize;
    private String Keyword;

    /**
     * Takes the keyword third, between user and page index, while the fields assign it last; the
     * URL and key still place it after UserId.
     */
    public GetThreadChatRoomTask(final int CateId, final int UserId, final String Keyword, final int pageIndex, final int pageSize, final Context context) {
        this.CateId = CateId;
        this.UserId = UserId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        // Kept raw; encoding happens each time the URL or the key is built.
        this.Keyword = Keyword;
        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetThreadChatRoom();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // Keyword is URL-encoded, and null becomes the text "null". CateId 2, UserId 5,
        // Keyword "x", pageIndex 0 and pageSize 20 give
        // "CateId=2&UserId=5&Keyword=x&PageIndex=0&PageSize=20".
        return String.format("https://api.backend-service.example/api/openchat/roombycate?CateId=%s&UserId=%s&Keyword=%s&PageIndex=%s&PageSize=%s", CateId, UserId, Uri.encode(Keyword), pageIndex, pageSize);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetThreadChatRoomSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetThreadChatRoomFailure(result);
        }
    }

    public interface OnGetThreadChatRoomListener {
        public void onPreGetThreadChatRoom();
        public void onGetThreadChatRoomFailure(final String message);
        public void onGetThreadChatRoomSuccessfully(final String message);
    }

    // Cached per category, user, keyword, page and size; the keyword is encoded, as the key names a
    // preferences file
    @Override
    protected String setSharePrefeKey() {
        // CateId 2, UserId 5, Keyword "a b", pageIndex 0, pageSize 20 append "_2_5_a%20b_0_20".
        return "GET_THREAD_CHATROOM_URL".toLowerCase() + "_" + CateId + "_" + UserId + "_" + Uri.encode(Keyword) + "_" + pageIndex + "_" + pageSize;
    }
}
