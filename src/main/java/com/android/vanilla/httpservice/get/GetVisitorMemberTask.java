/*
 * Gives the GET base class a URL and cache key built from the user, page index and page size, and
 * relays its hooks to an optional listener. Each hook does nothing when no listener is set. Set
 * the listener before execute(), because onPreExecute calls doOnPreExecute straight away.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

/**
 * Fetches one page of the members who viewed a user's profile.
 */
public class GetVisitorMemberTask extends AbstractHttpServiceGet {

    public interface OnGetVisitorMemberListener {

        void onPreGetVisitorMembers();

        void onGetVisitorMemberSuccessfully(final String jSonResult);

        void onGetVisitorMemberFailure(final String error);
    }

    private int userId;
    private int pageIndex;
    private int pageSize;

    private OnGetVisitorMemberListener listener;

    public void setGetVisitorMemberListener(final OnGetVisitorMemberListener listener) {
        this.listener = listener;
    }

    /**
     * The context goes into the base class field; when it is null, doInBackground falls back to
     * the application context.
     */
    public GetVisitorMemberTask(int userId, int pageIndex, int pageSize, final Context context) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetVisitorMembers();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/user/views/list20?userid=%s&pageindex=%s&pagesize=%s",
                        this.userId, this.pageIndex, this.pageSize);
    }

    @Override
    protected String setSharePrefeKey() {
        // Each user and page gets its own cache entry: user 7, page 2, size 20 gives
        // get_visitor_url_7_2_20. A failed reload of a page therefore returns that page's last
        // reply.
        return "GET_VISITOR_URL".toLowerCase() + "_" + this.userId + "_" + this.pageIndex + "_" + this.pageSize;
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetVisitorMemberSuccessfully(jSonResult);
        }
    }

    /**
     * Receives the base class's network error text. A reply that arrives, even one carrying an
     * error code, goes to the success hook instead.
     */
    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetVisitorMemberFailure(error);
        }
    }
}
