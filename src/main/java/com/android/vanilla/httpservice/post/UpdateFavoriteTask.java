/*
 * Posts a user id, a friend id and an allow value to the favorites endpoint and forwards start,
 * success and failure to an optional listener. The body has the same three keys as the friend
 * accept and reject tasks; only the URL and listener type differ. UpdateFavoriteListMemberTask
 * posts to the same URL with just UserId.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFavoriteTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla UpdateFavoriteTask: ";
	private int userId;
	private int userFriendId;
	/**
	 * Sent unchanged under the Allow key; this class places no range on it.
	 */
	private int allow;

	/**
	 * Null until the setter is called, so callbacks that fire before that are dropped.
	 */
	private onUpdateFavoriteTaskListener listener;

	public interface onUpdateFavoriteTaskListener {
		void onUpdateFavoriteTaskSuccess(String result);

		void onUpdateFavoriteTaskFailure(String result);

		void onPreUpdateFavoriteTask();
	}

	public void setOnUpdateFavoriteTaskListener(
			onUpdateFavoriteTaskListener listener) {
		this.listener = listener;
	}

	public UpdateFavoriteTask(int userId, int userFriendId, int allow) {
		super();
		this.userId = userId;
		this.userFriendId = userFriendId;
		this.allow = allow;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app-backend.example/api/user/favorites";
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	@Override
	protected JSONObject setJSONObject() {
		// If a put throws, the error is logged and the partly filled object is still returned.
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
			listener.onUpdateFavoriteTaskFailure(result);
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			// result is already a String, so toString() hands the listener the same text.
			listener.onUpdateFavoriteTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreUpdateFavoriteTask();
		}
	}

}
