/*
 * Sends two user ids and an allow value to a fixed likes URL under the keys "UserId",
 * "UserFriendId" and "Allow". The AbstractHttpServicePost superclass receives the URL and body
 * through overridden hooks. Its pre-execute, success and failure hooks are relayed to an optional
 * listener, each behind a null check. The three ints are set once in the constructor and read when
 * the body is built.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLikeFriendTask extends AbstractHttpServicePost {

    /* logtag */
    private static final String log_tag = "Vanilla UpdateLikeFriendTask: ";

    private onUpdateLikeFriendTaskListener listener;

    public void setOnUpdateLikeFriendTaskListener(onUpdateLikeFriendTaskListener listener) {
        this.listener = listener;
    }

    /* params */
    private int userId;
    private int userFriendId;
    /**
     * Sent as a raw int. No range check is made here, so for example 0, 1 or -5 reaches the body
     * unchanged.
     */
    private int allow;

    public UpdateLikeFriendTask(int userId, int userFriendId, int allow) {

        /*set data*/
        this.userId = userId;
        this.userFriendId = userFriendId;
        this.allow = allow;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app.example/api/user/likes";
    }

    @Override
    protected JSONObject setJSONObject() {

        JSONObject params = new JSONObject();
        // The puts run in order. If one throws, the entries before it stay in the returned object,
        // the later ones are missing, and the error is only logged.
        try {
            params.put("UserId", userId);
            params.put("UserFriendId", userFriendId);
            params.put("Allow", allow);
        } catch (JSONException ex) {
            Log.e(log_tag, ex.toString());
        }

        return params;
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected void doOnPreExecute() {
        // The null check lets the task run with no listener registered.
        if (listener != null) {
            listener.onPreUpdateLikeFriendTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String data) {
        if (listener != null) {
            // Requires a non-null data, because toString is called on it.
            listener.onUpdateLikeFriendTaskSuccess(data.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (listener != null) {
            listener.onUpdateLikeFriendTaskFailure(error);
        }
    }

    /* listener async task */
    public interface onUpdateLikeFriendTaskListener {
        void onPreUpdateLikeFriendTask();

        void onUpdateLikeFriendTaskSuccess(String data);

        void onUpdateLikeFriendTaskFailure(String error);
    }
}
