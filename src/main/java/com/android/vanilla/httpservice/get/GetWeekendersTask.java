/*
 * Gives the GET base class the weekenders page URL and relays start, success and failure to an
 * optional listener; each relay does nothing without one. The page index and size shape the URL
 * but not the cache key.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

/**
 * Fetches one page of weekenders events and forwards the raw response to an optional listener.
 */
public class GetWeekendersTask extends AbstractHttpServiceGet {
    private OnGetWeekendersListener listener;

    public void setGetWeekendersListener(final OnGetWeekendersListener listener) {
        this.listener = listener;
    }

    private int pageindex;
    private int pagesize;

    /**
     * Parameters arrive as pageindex then pagesize, but the URL places them the other way round.
     */
    public GetWeekendersTask(final int pageindex, final int pagesize, final Context context) {
        this.pageindex = pageindex;
        this.pagesize = pagesize;
        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetWeekenders();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // %s prints the ints in decimal: page 1 with size 20 gives pagesize=20&pageindex=1.
        return String.format("https://api.app-backend.example/api/weekenders/getall?pagesize=%s&pageindex=%s", pagesize, pageindex);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetWeekendersSuccessfully(result);
        }
    }

    /**
     * Receives the network error message from the base class, or null when none was given.
     */
    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetWeekendersFailure(result);
        }
    }

    public interface OnGetWeekendersListener {
        public void onPreGetWeekenders();
        public void onGetWeekendersFailure(final String message);
        public void onGetWeekendersSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // Every page shares this one key, so the cached reply used after a network error is
        // whichever page last loaded, whatever page was asked for.
        return "GET_WEEKENDERS_URL".toLowerCase();
    }
}
