/*
 * Posts a single user id to the friends20 endpoint and forwards the request's start, success and
 * failure to an optional listener. The body is built from the id given to the constructor, and no
 * shared-preference key is supplied. It has the same shape as UpdateFavoriteListMemberTask, which
 * posts a UserId-only body to the favorites URL.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFriendMemberTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla UpdateFriendMemberTask: ";
	private int userId;

	/**
	 * Null until the setter is called. All three callbacks check it before use.
	 */
	private onUpdateFriendMemberTaskListener listener;

	public interface onUpdateFriendMemberTaskListener {
		void onUpdateFriendMemberTaskSuccess(String result);

		void onUpdateFriendMemberTaskFailure(String result);

		void onPreUpdateFriendMemberTask();
	}

	public void setOnUpdateFriendMemberTaskListener(
			onUpdateFriendMemberTaskListener listener) {
		this.listener = listener;
	}

	public UpdateFriendMemberTask(int userId) {
		super();
		this.userId = userId;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app-backend.example/api/user/friends20";
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	@Override
	protected JSONObject setJSONObject() {
		// If put throws, the error is logged and an empty object is returned.
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", userId);
		} catch (JSONException e) {
			Log.e(log_tag, e.toString());
		}
		return object;

	}

	@Override
	protected void doOnPostExecuteFailure(String result) {
		if (null != listener) {
			listener.onUpdateFriendMemberTaskFailure(result);
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onUpdateFriendMemberTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreUpdateFriendMemberTask();
		}
	}

}
