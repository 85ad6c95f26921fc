/*
 * Builds a JSON body that holds one user id and pairs it with a fixed friendsrequest20 URL. Both
 * are handed to the AbstractHttpServicePost superclass through the overridden hooks below. The
 * superclass's pre-execute, success and failure hooks are passed on to an optional listener. A
 * caller constructs the task with the id and may register a listener with the setter.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFriendRequestTask extends AbstractHttpServicePost {

    /* logtag */
    private static final String log_tag = "Vanilla UpdateFriendRequestTask: ";

    /**
     * Optional callback target. While it is null, each of the three forwarding hooks below does
     * nothing.
     */
    private onUpdateFriendRequestTaskListener listener;

    public void setOnUpdateFriendRequestTaskListener(onUpdateFriendRequestTaskListener listener) {
        this.listener = listener;
    }

    /* params */
    private int userId;

    /**
     * The id is only stored here and read later by setJSONObject. No setter exists, so it is fixed
     * from construction on.
     */
    public UpdateFriendRequestTask(int userId) {

        /*set data*/
        this.userId = userId;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app.example/api/user/friendsrequest20";
    }

    @Override
    protected JSONObject setJSONObject() {

        JSONObject params = new JSONObject();
        // If put throws, the error is logged and the object is still returned, without the
        // "UserId" entry.
        try {
            params.put("UserId", userId);
        } catch (JSONException ex) {
            Log.e(log_tag, ex.toString());
        }

        return params;
    }

    @Override
    protected String setSharePrefeKey() {
        // Returns null, so this task supplies no key to the superclass.
        return null;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPreUpdateFriendRequestTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String data) {
        if (listener != null) {
            // data must not be null here, because toString is called on it before the listener
            // receives it.
            listener.onUpdateFriendRequestTaskSuccess(data.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (listener != null) {
            listener.onUpdateFriendRequestTaskFailure(error);
        }
    }

    /* listener async task */
    public interface onUpdateFriendRequestTaskListener {
        void onPreUpdateFriendRequestTask();

        void onUpdateFriendRequestTaskSuccess(String data);

        void onUpdateFriendRequestTaskFailure(String error);
    }
}
