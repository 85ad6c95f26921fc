/*
 * Removes a user's pending relation to another user by posting their two ids as JSON to the
 * deleterequest URL through the AbstractHttpServicePost hooks. The constructor stores the ids,
 * setJSONObject builds the payload from them, and the doOn hooks forward the outcome to the
 * listener when one is registered.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDeleteRequestTask extends AbstractHttpServicePost {
	@SuppressWarnings("unused")
	private static final String log_tag = "Vanilla PostDeleteRequestTask: ";

	private onPostDeleteRequestTaskListener listener;
	
	private int userId;
	private int userFriendId;

    /**
     * Hooks read this field when they run, so a listener set later misses any callbacks already
     * fired.
     */
    public void setOnPostDeleteRequestTaskListener(onPostDeleteRequestTaskListener listener){
        this.listener = listener;
    }

    public PostDeleteRequestTask(int userId, int userFriendId){
        super();
        this.userId = userId;
        this.userFriendId = userFriendId;
    }

    @Override
    protected void doOnPreExecute() {
        if(listener != null){
            listener.onPrePostDeleteRequestTask();
        }
    }
    @Override
    protected void doOnPostExecuteSuccessfully(String string) {
        if(listener != null){
            // The result goes through toString() first, so a null success value would throw here.
            listener.onPostDeleteRequestTaskSuccess(string.toString());
        }
    }
    @Override
    protected void doOnPostExecuteFailure(String string) {
        if(listener != null){
            listener.onPostDeleteRequestTaskFailure(string);
        }
    }
    @Override
    protected JSONObject setJSONObject() {
        // The payload is {"UserId":userId,"UserFriendId":userFriendId}; for example, users 7 and 9
        // give {"UserId":7,"UserFriendId":9}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", userId);
            jsonObject.put("UserFriendId", userFriendId);
        } catch (JSONException e) {
            // Unlike the delete-room and delete-message tasks, a JSONException here is logged
            // under log_tag. The object built so far is still returned.
            Log.e(log_tag, e.toString());
        }
        return jsonObject;
    }
    @Override
    protected String setSharePrefeKey() {
        // This request supplies no shared-preference key.
        return null;
    }
    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-backend.example/api/user/deleterequest";
    }
    
    
    public interface onPostDeleteRequestTaskListener{
        void onPrePostDeleteRequestTask();
        void onPostDeleteRequestTaskSuccess(String responseString);
        void onPostDeleteRequestTaskFailure(String responseString);
    }
}
