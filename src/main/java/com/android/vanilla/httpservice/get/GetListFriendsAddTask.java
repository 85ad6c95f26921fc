/*
 * Requests one page from the listinvitefriends endpoint for a given user and room. The constructor
 * stores the user, room and paging values, setURLHttpServiceGet puts all four into the query, and
 * setSharePrefeKey builds a key from the user id, page index and page size. The lifecycle hooks
 * forward to the listener from setGetListFriendsAddListener when one is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetListFriendsAddTask extends AbstractHttpServiceGet {

    public interface OnGetListFriendsAddListener {

        void onGetListFriendsAddSuccessfully(final String jSonResult);

        void onGetListFriendsAddFailure(final String error);

        void onPreGetListFriendsAdd();
    }

    private int userId;
    private int roomId;;
    private int pageIndex;
    private int pageSize;

    private OnGetListFriendsAddListener listener;

    public void setGetListFriendsAddListener(final OnGetListFriendsAddListener listener) {
        this.listener = listener;
    }

    /**
     * Takes pageSize before pageIndex, the reverse of the likes and match tasks, so swapping them
     * at a call site silently swaps the two values in the query.
     */
    public GetListFriendsAddTask(int userId, int roomId, int pageSize, int pageIndex,
                                 final Context context) {
        this.userId = userId;
        this.roomId = roomId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetListFriendsAdd();
        }
    }

    /**
     * The query order is userid, roomId, pageSize, pageIndex, so 5, 9, 20, 0 give
     * userid=5&roomId=9&pageSize=20&pageIndex=0.
     */
    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/openchatinvite/listinvitefriends?userid=%s&roomId=%s&pageSize=%s&pageIndex=%s",
                        this.userId // UserId
                        , this.roomId // RoomId
                        , this.pageSize
                        , this.pageIndex
                );
    }

    /**
     * The key is built from the user id, page index and page size only, in that order: the example
     * above gives get_list_friends_add_5_0_20.
     */
    @Override
    protected String setSharePrefeKey() {
        return "GET_LIST_FRIENDS_ADD".toLowerCase() + "_" + this.userId + "_" + this.pageIndex + "_" + this.pageSize;
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetListFriendsAddSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetListFriendsAddFailure(error);
        }
    }
}
