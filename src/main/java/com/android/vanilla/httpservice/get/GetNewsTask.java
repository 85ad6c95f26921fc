/*
 * Fetches one page of news for a user through AbstractHttpServiceGet. The user id, page index and
 * page size feed both the URL and the key string. The three hooks forward to an optional listener
 * and do nothing while none is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetNewsTask extends AbstractHttpServiceGet {
    private OnGetNewsListener listener;

    public void setGetNewsListener(final OnGetNewsListener listener) {
        this.listener = listener;
    }

    private int userId;
    private int pageindex;
    private int pagesize;

    /**
     * Arguments come in the order user, page index, page size; the URL below writes the last two
     * in the other order.
     */
    public GetNewsTask(final int userId, final int pageindex, final int pagesize, final Context context) {
        this.userId = userId;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
        this.context = context;

    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetNews();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // The query lists pagesize before pageindex: userId 7, pageindex 2, pagesize 20 give
        // "userid=7&pagesize=20&pageindex=2".
        return String.format("https://api.backend-service.example/api/news/getall?userid=%s&pagesize=%s&pageindex=%s", userId, pagesize, pageindex);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetNewsSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetNewsFailure(result);
        }
    }

    public interface OnGetNewsListener {
        public void onPreGetNews();
        public void onGetNewsFailure(final String message);
        public void onGetNewsSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // Joins the three numbers with underscores, so each user and page pair gets its own key;
        // 7, 2, 20 append "_7_2_20".
        return "GET_NEWS_URL".toLowerCase() + "_" + this.userId + "_" + this.pageindex + "_" + this.pagesize;
    }
}
