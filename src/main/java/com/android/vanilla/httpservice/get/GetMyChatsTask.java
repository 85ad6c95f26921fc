/*
 * Searches one page of chat rooms for a user, filtered by a show-only-create flag and a keyword.
 * The constructor stores five values that setURLHttpServiceGet places in the query.
 * setSharePrefeKey builds the key from the same five values, with the keyword encoded, so each
 * distinct search and page gets its own key. The lifecycle hooks forward to the listener from
 * setGetMyChatsListener when one is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;
import android.net.Uri;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetMyChatsTask extends AbstractHttpServiceGet {

    public interface OnGetMyChatsListener {

        void onGetMyChatsSuccessfully(final String jSonResult);

        void onGetMyChatsFailure(final String error);

        void onPreGetMyChats();
    }

    /**
     * The fields keep their capitalised names and are read by both the URL and the key builders.
     */
    private int UserId;
    private int ShowOnlyCreate;
    private String Keyword;
    private int PageIndex;
    private int PageSize;

    private OnGetMyChatsListener listener;


    public void setGetMyChatsListener(final OnGetMyChatsListener listener) {
        this.listener = listener;
    }

    /**
     * The arguments run userId, showOnlyCreate, keyword, pageIndex, pageSize, though the
     * constructor assigns them in a different order.
     */
    public GetMyChatsTask(int userId, int showOnlyCreate, String keyword, int pageIndex, int pageSize,
                          final Context context) {
        this.UserId = userId;
        this.PageIndex = pageIndex;
        this.PageSize = pageSize;
        this.Keyword = keyword;
        this.ShowOnlyCreate = showOnlyCreate;

        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetMyChats();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // Parameter names are capitalised and sent as written. Keyword is percent-encoded, and a
        // null keyword becomes the text null. Values 7, 1, "abc", 0, 20 give
        // UserId=7&ShowOnlyCreate=1&Keyword=abc&PageIndex=0&PageSize=20.
        return String
                .format("https://api.app-backend.example/api/openchat/roombyuser?UserId=%s&ShowOnlyCreate=%s&Keyword=%s&PageIndex=%s&PageSize=%s",
                        this.UserId // UserId
                        , this.ShowOnlyCreate
                        , Uri.encode(this.Keyword)
                        , this.PageIndex // PageIndex
                        , this.PageSize // PageSiz
                );
    }

    /**
     * The keyword is encoded here too, so separators or spaces in it cannot merge with the
     * underscores: 7, 1, "a b", 0, 20 give get_my_chats_url_7_1_a%20b_0_20.
     */
    @Override
    protected String setSharePrefeKey() {
        return "GET_MY_CHATS_URL".toLowerCase() + "_" + this.UserId + "_" + this.ShowOnlyCreate + "_" + Uri.encode(this.Keyword) + "_" + this.PageIndex + "_" + this.PageSize;
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetMyChatsSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetMyChatsFailure(error);
        }
    }
}
