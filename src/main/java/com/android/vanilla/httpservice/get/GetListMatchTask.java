/*
 * Fetches one page of a user's matches. The user id, page index and page size from the constructor
 * go into both the query string and the key. The pre, success and failure overrides pass events to
 * the listener from setGetListMatchListener, and they do nothing while that listener is null.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetListMatchTask extends AbstractHttpServiceGet {

    public interface OnGetListMatchListener {

        void onGetListMatchSuccessfully(final String jSonResult);

        void onGetListMatchFailure(final String error);

        void onPreGetListMatch();
    }

    private int userId;
    private int pageIndex;
    private int pageSize;

    private OnGetListMatchListener listener;

    public void setGetListMatchListener(final OnGetListMatchListener listener) {
        this.listener = listener;
    }

    /**
     * Arguments run user id, page index, page size, the same order as in the URL and the key.
     */
    public GetListMatchTask(int userId, int pageIndex, int pageSize,
                            final Context context) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetListMatch();
        }
    }

    /**
     * For example, userId 8, pageIndex 2 and pageSize 20 give userid=8&pageindex=2&pagesize=20.
     */
    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/user/matches/list20?userid=%s&pageindex=%s&pagesize=%s",
                        this.userId // UserId
                        , this.pageIndex // PageIndex
                        , this.pageSize // PageSiz
                );
    }

    /**
     * Each user and page combination gets its own key: the example above gives
     * get_match_url_8_2_20.
     */
    @Override
    protected String setSharePrefeKey() {
        return "GET_MATCH_URL".toLowerCase() + "_" + this.userId + "_" + this.pageIndex + "_" + this.pageSize;
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetListMatchSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetListMatchFailure(error);
        }
    }
}
