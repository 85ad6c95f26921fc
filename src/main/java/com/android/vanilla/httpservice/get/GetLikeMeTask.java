/*
 * Fetches one page of the users who liked the given user. The three constructor values feed both
 * the query string and a key that includes all three of them. The pre, success and failure hooks
 * forward to the listener from setGetLikeMeListener, and each hook is skipped when no listener is
 * set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetLikeMeTask extends AbstractHttpServiceGet {

    public interface OnGetLikeMeListener {

        void onGetLikeMeSuccessfully(final String jSonResult);

        void onGetLikeMeFailure(final String error);

        void onPreGetLikeMe();
    }

    private int userId;
    private int pageIndex;
    private int pageSize;

    private OnGetLikeMeListener listener;

    public void setGetLikeMeListener(final OnGetLikeMeListener listener) {
        this.listener = listener;
    }

    public GetLikeMeTask(int userId, int pageIndex, int pageSize,
                         final Context context) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetLikeMe();
        }
    }

    /**
     * For example, userId 5, pageIndex 1 and pageSize 20 give userid=5&pageindex=1&pagesize=20.
     */
    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/user/likes/list20?userid=%s&pageindex=%s&pagesize=%s",
                        this.userId // UserId
                        , this.pageIndex // PageIndex
                        , this.pageSize // PageSiz
                );
    }

    /**
     * Every value in the URL also appears in the key, so each page gets its own key: the example
     * above gives get_like_me_url_5_1_20.
     */
    @Override
    protected String setSharePrefeKey() {
        return "GET_LIKE_ME_URL".toLowerCase() + "_" + this.userId + "_" + this.pageIndex + "_" + this.pageSize;
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetLikeMeSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetLikeMeFailure(error);
        }
    }
}
