/*
 * Requests a user's menu. The user id, page index and page size from the constructor go into the
 * query string, but the key is a constant. The pre, success and failure hooks forward to the
 * listener from setGetMenuListener when one is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetMenuTask extends AbstractHttpServiceGet {

    public interface OnGetMenuListener {

        void onGetMenuSuccessfully(final String jSonResult);

        void onGetMenuFailure(final String error);

        void onPreGetMenu();
    }

    private int userId;
    private int pageIndex;
    private int pageSize;

    private OnGetMenuListener listener;

    public void setGetMenuListener(final OnGetMenuListener listener) {
        this.listener = listener;
    }

    public GetMenuTask(int userId, int pageIndex, int pageSize, Context context) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetMenu();
        }
    }

    /**
     * For example, userId 4, pageIndex 0 and pageSize 10 give userid=4&pageindex=0&pagesize=10.
     */
    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/user/menu?userid=%s&pageindex=%s&pagesize=%s",
                        this.userId // UserId
                        , this.pageIndex // PageIndex
                        , this.pageSize // PageSiz
                );
    }

    /**
     * The key ignores all three fields, so every user and page share get_menu_url.
     */
    @Override
    protected String setSharePrefeKey() {
        return "GET_MENU_URL".toLowerCase();
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetMenuSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetMenuFailure(error);
        }
    }
}
