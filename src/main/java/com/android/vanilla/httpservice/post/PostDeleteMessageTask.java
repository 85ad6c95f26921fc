/*
 * Deletes a chat message by posting the message id and user id as JSON through the
 * AbstractHttpServicePost hooks, and relays the outcome to an optional listener. The ids are
 * stored at construction, turned into the payload in setJSONObject, and results pass through the
 * doOn hooks only when a listener is set.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDeleteMessageTask extends AbstractHttpServicePost { 
	@SuppressWarnings("unused")
	private static final String log_tag = "Vanilla PostDeleteMessageTask";
	
	private onPostDeleteMessageTaskListener listener;
	
	/**
	 * The field names match the JSON keys written in setJSONObject, ChatId and UserId.
	 */
	private int ChatId;
	private int UserId;

    /**
     * Each hook checks this field when it runs, so register the listener before the task starts.
     */
    public void setOnPostDeleteMessageTaskListener(onPostDeleteMessageTaskListener listener){
        this.listener = listener;
    }

    public PostDeleteMessageTask(int ChatId, int UserId){
        super();
        this.ChatId = ChatId;
        this.UserId = UserId;
    }

    @Override
    protected void doOnPreExecute() {
        if(listener != null){
            listener.onPrePostDeleteMessageTask();
        }
    }
    @Override
    protected void doOnPostExecuteSuccessfully(String stringResult) {
        if(listener != null){
            // toString() is applied to the result, so a null value throws before the listener is
            // called.
            listener.onPostDeleteMessageTaskSuccess(stringResult.toString());
        }
    }
    @Override
    protected void doOnPostExecuteFailure(String stringResult) {
        if(listener != null){
            listener.onPostDeleteMessageTaskFailure(stringResult);
        }
    }
    @Override
    protected JSONObject setJSONObject() {
        
        // The payload has only ChatId and UserId; for example, chat 40 and user 7 give
        // {"ChatId":40,"UserId":7}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ChatId", ChatId);
            jsonObject.put("UserId", UserId);
        } catch (JSONException e) {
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
        return "https://api.app-backend.example/api/openchat/deletemessage";
    }
    
    
    public interface onPostDeleteMessageTaskListener{
        void onPrePostDeleteMessageTask();
        void onPostDeleteMessageTaskSuccess(String responseString);
        void onPostDeleteMessageTaskFailure(String responseString);
    }
}
