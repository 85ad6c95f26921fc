/*
 * Fetches one page of a user's like matches. The user id, page index and page size from the
 * constructor are formatted into the query string, and results reach the caller only through the
 * listener from setGetLikeMatchListener. Unlike the likes-me and match-list tasks, it gives the
 * base class null instead of a key.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetLikeMatchTask extends AbstractHttpServiceGet {

    public interface OnGetLikeMatchListener {

        void onGetLikeMatchSuccessfully(final String jSonResult);

        void onGetLikeMatchFailure(final String error);

        void onPreGetLikeMatch();
    }

    private int userId;
    private int pageIndex;
    private int pageSize;

    private OnGetLikeMatchListener listener;

    public void setGetLikeMatchListener(final OnGetLikeMatchListener listener) {
        this.listener = listener;
    }

    /**
     * The argument order is user id, page index, page size, the same order the URL uses.
     */
    public GetLikeMatchTask(int userId, int pageIndex, int pageSize,
                            final Context context) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetLikeMatch();
        }
    }

    /**
     * %s prints ints in decimal, so userId 5, pageIndex 0 and pageSize 20 give
     * userid=5&pageindex=0&pagesize=20.
     */
    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/user/likes/matcheslist20?userid=%s&pageindex=%s&pagesize=%s",
                        this.userId // UserId
                        , this.pageIndex // PageIndex
                        , this.pageSize // PageSiz
                );
    }

    /**
     * Returns null, so no key is derived from the paging fields.
     */
    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetLikeMatchSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetLikeMatchFailure(error);
        }
    }
}
