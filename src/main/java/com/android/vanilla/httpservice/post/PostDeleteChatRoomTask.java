/*
 * Deletes a chat room by posting a JSON payload built from a user id and a room id through the
 * AbstractHttpServicePost hooks, and reports the outcome to an optional listener. The constructor
 * stores both ids, setJSONObject turns them into the payload, and the doOn hooks forward results
 * when a listener is set.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDeleteChatRoomTask extends AbstractHttpServicePost { 
	@SuppressWarnings("unused")
	private static final String log_tag = "Vanilla PostDeleteChatRoomTask";
	
	private onPostDeleteChatRoomTaskListener listener;
	
	private int userId;
	private int roomId;

    /**
     * Hooks read this field when they run, so set it before the task starts.
     */
    public void setOnPostDeleteChatRoomTaskListener(onPostDeleteChatRoomTaskListener listener){
        this.listener = listener;
    }

    /**
     * No explicit super() call is made, but Java still runs the superclass's no-argument
     * constructor implicitly.
     */
    public PostDeleteChatRoomTask(int userId, int roomId){
        this.userId = userId;
        this.roomId = roomId;
    }

    @Override
    protected void doOnPreExecute() {
        if(listener != null){
            listener.onPrePostDeleteChatRoomTask();
        }
    }
    @Override
    protected void doOnPostExecuteSuccessfully(String stringResult) {
        if(listener != null){
            // The result's toString() is called, so a null success value throws here.
            listener.onPostDeleteChatRoomTaskSuccess(stringResult.toString());
        }
    }
    @Override
    protected void doOnPostExecuteFailure(String stringResult) {
        if(listener != null){
            listener.onPostDeleteChatRoomTaskFailure(stringResult);
        }
    }
    @Override
    protected JSONObject setJSONObject() {
        
        // The payload holds exactly two keys, UserId and RoomId; for example, user 7 and room 12
        // give {"UserId":7,"RoomId":12}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", userId);
            jsonObject.put("RoomId", roomId);
        } catch (JSONException e) {
            
        }
        // Any exception from put is swallowed without logging, and the object is returned as far
        // as it was filled.
        return jsonObject;
    }
    @Override
    protected String setSharePrefeKey() {
        // This request supplies no shared-preference key.
        return null;
    }
    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-backend.example/api/openchat/deleteroom";
    }
    
    
    public interface onPostDeleteChatRoomTaskListener{
        void onPrePostDeleteChatRoomTask();
        void onPostDeleteChatRoomTaskSuccess(String responseString);
        void onPostDeleteChatRoomTaskFailure(String responseString);
    }
}
