/*
 * Loads product information through AbstractHttpServiceGet with no parameters at all. The URL and
 * the key are both constants. The three hooks forward to an optional listener and are ignored
 * while it is null.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetProductInfoTask extends AbstractHttpServiceGet {
    private OnGetProductInfoListener listener;

    public void setGetProductInfoListener(final OnGetProductInfoListener listener) {
        this.listener = listener;
    }


    /**
     * The task takes only a Context, because neither the URL nor the key depends on caller input.
     */
    public GetProductInfoTask(final Context context) {
        this.context = context;

    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetProductInfos();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetProductInfoSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetProductInfoFailure(result);
        }
    }

    public interface OnGetProductInfoListener {
        public void onPreGetProductInfos();
        public void onGetProductInfoFailure(final String message);
        public void onGetProductInfoSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // Takes no input, so one key covers every instance of this task.
        return "GET_PRODUCTINFO_URL".toLowerCase();
    }

    @Override
    protected String setURLHttpServiceGet() {
        // Constant address with no query string.
        return "https://api.backend-service.example/api/user/dynamicfeature/productinfo";
    }
}
