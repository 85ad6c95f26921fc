/*
 * Posts a view-permission record of a user id, a friend id and an Allow flag to the views
 * endpoint. The constructor stores the three ints, and setJSONObject places them under matching
 * keys. Overridden hooks of AbstractHttpServicePost supply the URL and a null preference key. They
 * also relay the pre-execute, success and failure events to an optional listener.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostViewTask extends AbstractHttpServicePost {
    private static final String log_tag = "Vanilla PostViewTask: ";

    private onViewTaskListener listener;

    public void setOnViewTaskListener(onViewTaskListener listener) {
        this.listener = listener;
    }

    private int UserId;
    private int UserFriendId;
    /**
     * An int that is sent as is; nothing here limits it to 0 or 1.
     */
    private int Allow;

    public PostViewTask(int UserId, int UserFriendId,int Allow) {
        this.UserId = UserId;
        this.UserFriendId = UserFriendId;
        this.Allow = Allow;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPreViewTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (listener != null) {
            listener.onViewTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (listener != null) {
            listener.onViewTaskFailure(result);
        }
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-service.example/api/user/views";
    }

    public interface onViewTaskListener {
        void onPreViewTask();

        void onViewTaskSuccess(String myjson);

        void onViewTaskFailure(String messages);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // The keys match the field names exactly, so (4, 8, 1) gives
            // {"UserId":4,"UserFriendId":8,"Allow":1}.
            json.put("UserId", UserId);
            json.put("UserFriendId", UserFriendId);
            json.put("Allow", Allow);
        } catch (JSONException e) {
            // The error is only logged, and the partly built object is returned as the body.
            Log.e(log_tag, "" + e.toString());
        }
        return json;
    }

}
