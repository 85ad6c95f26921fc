/*
 * Requests a language list from a fixed endpoint with no parameters. The URL and the key are both
 * constants, and the pre, success and failure hooks are forwarded to the listener from
 * setGetLanguageListener when one is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetLanguageTask extends AbstractHttpServiceGet {

    public interface OnGetLanguageListener {

        void onGetLanguageSuccessfully(final String jSonResult);

        void onGetLanguageFailure(final String error);

        void onPreGetLanguages();
    }

    private OnGetLanguageListener listener;

    public void setGetLanguageListener(final OnGetLanguageListener listener) {
        this.listener = listener;
    }

    /**
     * Stores only the inherited context; the listener is attached separately and may stay null.
     */
    public GetLanguageTask(Context context) {
        this.context = context;
    }

    @Override
    protected String setURLHttpServiceGet() {
        // No query string, so every instance requests the same address.
        return "https://api.app-backend.example/api/language";
    }

    /**
     * The lowercased constant gives get_language_url for every call.
     */
    @Override
    protected String setSharePrefeKey() {
        return "GET_LANGUAGE_URL".toLowerCase();
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetLanguageSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetLanguageFailure(error);
        }
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetLanguages();
        }
    }
}
