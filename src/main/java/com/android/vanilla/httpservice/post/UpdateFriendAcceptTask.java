/*
 * Posts a user id, a friend id and an allow value to the acceptfriend endpoint and relays the
 * request's start, success and failure to an optional listener. Its body matches
 * RemoveFriendFromFriendListTask key for key, so only the URL tells the two requests apart. No
 * shared-preference key is supplied.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFriendAcceptTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla UpdateFriendAcceptTask: ";
	private int userId;
	private int userFriendId;
	/**
	 * Passed through as an int; the class neither checks nor maps it.
	 */
	private int allow;

	/**
	 * Each callback tests this for null, so the task can be used without a listener.
	 */
	private onUpdateFriendAcceptTaskListener listener;

	public interface onUpdateFriendAcceptTaskListener {
		void onUpdateFriendAcceptTaskSuccess(String result);

		void onUpdateFriendAcceptTaskFailure(String result);

		void onPreUpdateFriendAcceptTask();
	}

	public void setOnUpdateFriendAcceptTaskListener(
			onUpdateFriendAcceptTaskListener listener) {
		this.listener = listener;
	}

	public UpdateFriendAcceptTask(int userId, int userFriendId, int allow) {
		super();
		this.userId = userId;
		this.userFriendId = userFriendId;
		this.allow = allow;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app-backend.example/api/user/acceptfriend";
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	@Override
	protected JSONObject setJSONObject() {
		// On a put failure the error is logged under log_tag, and the partly built object is still
		// returned.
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
			listener.onUpdateFriendAcceptTaskFailure(result);
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			// result is already a String, so toString() passes the same text on.
			listener.onUpdateFriendAcceptTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreUpdateFriendAcceptTask();
		}
	}

}
