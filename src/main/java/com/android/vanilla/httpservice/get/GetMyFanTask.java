/*
 * Fetches one page of a user's fans without taking a context. The user id, page index and page
 * size shape both the URL and the key. The pre, success and failure hooks forward to the listener
 * from setGetFanListener when it is set, and do nothing while it is null.
 */
package com.android.vanilla.httpservice.get;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetMyFanTask extends AbstractHttpServiceGet {

    public interface OnGetMyFanListener {

        void onGetFanSuccessfully(final String jSonResult);

        void onGetFanFailure(final String error);

        void onPreGetFans();
    }

    private int userId;
    private int pageIndex;
    private int pageSize;

    private OnGetMyFanListener listener;

    public void setGetFanListener(final OnGetMyFanListener listener) {
        this.listener = listener;
    }

    /**
     * Only the three paging values are stored; unlike most tasks here, no context is assigned.
     */
    public GetMyFanTask(int userId, int pageIndex, int pageSize) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetFans();
        }
    }

    /**
     * For example, userId 6, pageIndex 1 and pageSize 20 give userid=6&pageindex=1&pagesize=20.
     */
    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/user/fans/list20?userid=%s&pageindex=%s&pagesize=%s",
                        this.userId // UserId
                        , this.pageIndex // PageIndex
                        , this.pageSize // PageSiz
                );
    }

    /**
     * The key's prefix differs from the endpoint name, and the example above gives
     * get_favorite_fan_url_6_1_20.
     */
    @Override
    protected String setSharePrefeKey() {
        return "GET_FAVORITE_FAN_URL".toLowerCase() + "_" + this.userId + "_" + this.pageIndex + "_" + this.pageSize;
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetFanSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetFanFailure(error);
        }
    }

}
