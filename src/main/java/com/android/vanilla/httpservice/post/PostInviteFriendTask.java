/*
 * Sends an invite request built from three integer ids to a fixed invite endpoint. The constructor
 * stores the ids, and setJSONObject reads them only when asked for the body. The overridden hooks
 * of AbstractHttpServicePost supply the URL, that body and a null preference key. Its pre-execute,
 * success and failure hooks each forward to the listener when one is set.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostInviteFriendTask extends AbstractHttpServicePost {

    private static final String log_tag = "Vanilla PostInviteFriendTask";

    /**
     * Optional; each hook checks it when it fires, so a listener set late only hears callbacks
     * that fire after it is set.
     */
    private onPostInviteFriendTaskListener listener;

    public void setOnPostInviteFriendTaskListener(onPostInviteFriendTaskListener listener) {
        this.listener = listener;
    }

    private int userId;
    private int UserFriendId;
    private int RoomId;

    public PostInviteFriendTask(int userId, int userFriendId, int RoomId) {
        this.userId = userId;
        this.UserFriendId = userFriendId;
        this.RoomId = RoomId;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPrePostInviteFriendTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (listener != null) {
            // toString on a String returns that same string, so the listener receives the response
            // text unchanged.
            listener.onPostInviteFriendTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (listener != null) {
            listener.onPostInviteFriendTaskFailure(result);
        }
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-service.example/api/openchatinvite/invite";
    }

    public interface onPostInviteFriendTaskListener {
        void onPrePostInviteFriendTask();

        void onPostInviteFriendTaskSuccess(String myjson);

        void onPostInviteFriendTaskFailure(String messages);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }


    @Override
    protected JSONObject setJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Keys are case-sensitive and are sent exactly as written; for example (5, 9, 2) gives
            // {"userId":5,"UserFriendId":9,"RoomId":2}.
            json.put("userId", userId);
            json.put("UserFriendId", UserFriendId);
            json.put("RoomId", RoomId);
        } catch (JSONException e) {
        }

        return json;
    }

}
