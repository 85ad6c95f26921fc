/*
 * Requests one user's friend-request list through AbstractHttpServiceGet. The subclass supplies a
 * URL built from the stored user id and a fixed key string. Each hook override passes its moment,
 * or the result string unchanged, to an optional listener, so register the listener before the
 * hooks run.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetMyRequestFriendTask extends AbstractHttpServiceGet {
    private OnGetMyRequestFriendListener listener;

    public void setGetMyRequestFriendListener(final OnGetMyRequestFriendListener listener) {
        this.listener = listener;
    }

    private int userId;

    public GetMyRequestFriendTask(final int userId, final Context context) {
        this.userId = userId;
        // Stores the caller's Context in a field inherited from the base class, since this class
        // declares none.
        this.context = context;

    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetMyRequestFriend();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // %s writes the int as decimal text, so userId 42 gives "...myfriendsrequest20?userid=42".
        return String.format("https://api.backend-service.example/api/user/myfriendsrequest20?userid=%s", userId);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetMyRequestFriendSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetMyRequestFriendFailure(result);
        }
    }

    public interface OnGetMyRequestFriendListener {
        public void onPreGetMyRequestFriend();
        public void onGetMyRequestFriendFailure(final String message);
        public void onGetMyRequestFriendSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // The key leaves out userId, so every instance returns the same string whichever user it
        // was built for.
        return "GET_MY_REQUEST_FRIEND_URL".toLowerCase();
    }
}
