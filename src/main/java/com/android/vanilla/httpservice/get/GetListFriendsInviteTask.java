/*
 * Requests one page from the listfriends endpoint for a given user and room. The stored user, room
 * and paging values go into the query, and the user id, page index and page size form the key. The
 * pre, success and failure hooks forward to the listener from setGetListFriendsInviteListener when
 * one is set, and are skipped otherwise.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetListFriendsInviteTask extends AbstractHttpServiceGet {

    public interface OnGetListFriendsInviteListener {

        void onGetListFriendsInviteSuccessfully(final String jSonResult);

        void onGetListFriendsInviteFailure(final String error);

        void onPreGetListFriendsInvite();
    }

    private int userId;
    private int roomId;;
    private int pageIndex;
    private int pageSize;

    private OnGetListFriendsInviteListener listener;

    public void setGetListFriendsInviteListener(final OnGetListFriendsInviteListener listener) {
        this.listener = listener;
    }

    /**
     * Like the add-friends task, this takes pageSize before pageIndex, so callers must pass the
     * size third and the index fourth.
     */
    public GetListFriendsInviteTask(int userId, int roomId, int pageSize, int pageIndex,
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
            this.listener.onPreGetListFriendsInvite();
        }
    }

    /**
     * For example, user 5, room 9, size 20 and index 1 give
     * userid=5&roomId=9&pageSize=20&pageIndex=1.
     */
    @Override
    protected String setURLHttpServiceGet() {
        return String
                .format("https://api.app-backend.example/api/openchatinvite/listfriends?userid=%s&roomId=%s&pageSize=%s&pageIndex=%s",
                        this.userId // UserId
                        , this.roomId // RoomId
                        , this.pageSize
                        , this.pageIndex
                );
    }

    /**
     * The room id is not part of the key, so the example above gives
     * get_list_friends_invite_5_1_20.
     */
    @Override
    protected String setSharePrefeKey() {
        return "GET_LIST_FRIENDS_INVITE".toLowerCase() + "_" + this.userId + "_" + this.pageIndex + "_" + this.pageSize;
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetListFriendsInviteSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String error) {
        if (this.listener != null) {
            this.listener.onGetListFriendsInviteFailure(error);
        }
    }
}
