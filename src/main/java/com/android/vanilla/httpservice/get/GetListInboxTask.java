/*
 * Fetches one page of a user's chats through the second base class, AbstractHttpServiceGet2. It
 * takes no context and adds a separate timeout hook next to success and failure. The user id, page
 * index and page size go into the query, while the key uses the page index alone. Each of the four
 * hooks forwards to the listener from setGetListInboxListener when one is set.
 */
package com.android.vanilla.httpservice.get;

import com.android.vanilla.httpservice.AbstractHttpServiceGet2;

public class GetListInboxTask extends AbstractHttpServiceGet2 {

    /**
     * Timeout has its own callback, separate from failure, so a listener can handle the two cases
     * differently.
     */
    public interface OnGetListInboxListener {

        void onGetListInboxSuccessfully(final String jSonResult);
        void onGetListInboxFailure(final String error);
        void onGetListInboxTimeout(final String error);

        void onPreGetListInbox();
    }

    private int userId;
    private int pageIndex;
    private int pageSize;

    private OnGetListInboxListener listener;

    public void setGetListInboxListener(final OnGetListInboxListener listener) {
        this.listener = listener;
    }

    /**
     * There is no context parameter, unlike the AbstractHttpServiceGet tasks.
     */
    public GetListInboxTask(int userId, int pageIndex, int pageSize) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetListInbox();
        }
    }

    /**
     * For example, userId 3, pageIndex 0 and pageSize 20 give userid=3&pageindex=0&pagesize=20.
     */
    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/user/chats/mychat20?userid=%s&pageindex=%s&pagesize=%s",
                        this.userId // UserId
                        , this.pageIndex // PageIndex
                        , this.pageSize // PageSiz
                );
    }

    /**
     * The key depends only on pageIndex and is not lowercased: page 2 gives INBOX2 whatever the
     * user or page size.
     */
    @Override
    protected String setSharePrefeKey() {
        return "INBOX"+this.pageIndex;
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetListInboxSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetListInboxFailure(error);
        }
    }

    /**
     * Forwards the timeout error text from AbstractHttpServiceGet2 to the listener's timeout
     * callback.
     */
    @Override
    protected void doOnPostExecuteTimeout(final String error) {
        if (this.listener != null) {
            this.listener.onGetListInboxTimeout(error);
        }
    }
}
