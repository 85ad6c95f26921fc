/*
 * Sends a POST to the rejectfriend endpoint with a user id, a friend id and an allow value, and
 * reports the outcome to an optional listener. One override supplies the URL and another builds
 * the JSON body from the constructor values. Three more forward the start, success and failure of
 * the request to the listener. The three ints are fixed at construction, so different values need
 * a new task.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFriendFromFriendListTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla RemoveFriendFromFriendListTask: ";
	private int userId;
	private int userFriendId;
	private int allow;

	/**
	 * Stays null until the setter is called. Each callback below checks for null, so without a
	 * listener its events are dropped.
	 */
	private onRemoveFriendFromFriendListTaskListener listener;

	public interface onRemoveFriendFromFriendListTaskListener {
		void onRemoveFriendFromFriendListTaskSuccess(String result);

		void onRemoveFriendFromFriendListTaskFailure(String result);

		void onPreRemoveFriendFromFriendListTask();
	}

	public void setOnRemoveFriendFromFriendListTaskListener(
			onRemoveFriendFromFriendListTaskListener listener) {
		this.listener = listener;
	}

	public RemoveFriendFromFriendListTask(int userId, int userFriendId, int allow) {
		super();
		this.userId = userId;
		this.userFriendId = userFriendId;
		this.allow = allow;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app-backend.example/api/user/rejectfriend";
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	@Override
	protected JSONObject setJSONObject() {
		// If a put throws, the error is logged and the object is returned with only the keys added
		// before the failure.
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", userId);
			object.put("UserFriendId", userFriendId);
			object.put("Allow", allow);
		} catch (JSONException e) {
			Log.e(log_tag, e.toString());
		}
		return object;

	}

	@Override
	protected void doOnPostExecuteFailure(String result) {
		if (null != listener) {
			listener.onRemoveFriendFromFriendListTaskFailure(result);
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onRemoveFriendFromFriendListTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreRemoveFriendFromFriendListTask();
		}
	}

}
