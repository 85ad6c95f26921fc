/*
 * Posts a single user id to the favorites endpoint and passes the request's start, success and
 * failure to an optional listener. It shares that URL with UpdateFavoriteTask but sends only
 * UserId, with no friend id or allow value. Its log tag, listener interface and callback methods
 * all use the name UpdateFavoriteMembers, so logcat lines appear under that name.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFavoriteListMemberTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla UpdateFavoriteMembersTask: ";
	private int userId;

	/**
	 * Null until the setter is called. Every callback below checks it first.
	 */
	private onUpdateFavoriteMembersTaskListener listener;

	public interface onUpdateFavoriteMembersTaskListener {
		void onUpdateFavoriteMembersTaskSuccess(String result);

		void onUpdateFavoriteMembersTaskFailure(String result);

		void onPreUpdateFavoriteMembersTask();
	}

	public void setOnUpdateFavoriteMembersTaskListener(
			onUpdateFavoriteMembersTaskListener listener) {
		this.listener = listener;
	}

	public UpdateFavoriteListMemberTask(int userId) {
		super();
		this.userId = userId;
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
		// If the put fails, the error is logged and the empty object is still returned.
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
			listener.onUpdateFavoriteMembersTaskFailure(result);
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onUpdateFavoriteMembersTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreUpdateFavoriteMembersTask();
		}
	}

}
