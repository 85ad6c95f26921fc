/*
 * Requests a message for one user id. The context is kept in this class's own mContext field and
 * handed back with a successful result, and the key is null. The pre, success and failure hooks
 * forward to the listener from setGetMessageServerListener when one is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetMessageServerTask extends AbstractHttpServiceGet {

    public interface OnGetMessageServerListener {

        void onGetMessageServerSuccessfully(Context mContext, final String jSonResult);
        void onGetMessageServerFailure(final String error);
        void onPreGetMessageServer();
    }

    private int mUserId;
    private OnGetMessageServerListener listener;
    private Context mContext;

    /**
     * Takes the context first and stores it in mContext; the inherited context field is not
     * assigned here.
     */
    public GetMessageServerTask(Context mContext, int mUserId) {
        this.mUserId = mUserId;
        this.mContext = mContext;
    }

    public void setGetMessageServerListener(final OnGetMessageServerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetMessageServer();
        }
    }

    /**
     * The only query parameter is the user id, so userId 12 gives appmessage?userid=12.
     */
    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/user/appmessage?userid=%s", this.mUserId);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    /**
     * Passes the stored mContext along with the result, so the listener receives the context given
     * to the constructor.
     */
    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetMessageServerSuccessfully(mContext, jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetMessageServerFailure(error);
        }
    }
}
