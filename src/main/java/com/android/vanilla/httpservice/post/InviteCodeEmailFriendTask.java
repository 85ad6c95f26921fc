/*
 * Posts a user id and a friend's email address as JSON to a fixed invite-code mail endpoint, and
 * reports start, success and failure to an optional listener. Both values are fixed at
 * construction. Each callback is skipped while no listener is set.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeEmailFriendTask extends AbstractHttpServicePost {

	private onInviteCodeEmailFriendTaskListener listener;
	private static final String log_tag = "Vanilla InviteCodeEmailFriendTask: ";

	public void setOnInviteCodeEmailFriendTaskListener(onInviteCodeEmailFriendTaskListener listener) {
		this.listener = listener;
	}

	private int userId;
	private String email;
	
	public InviteCodeEmailFriendTask(int userId,String email) {
		this.userId = userId;
		this.email = email;
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreInviteCodeEmailFriendTask();
		}

	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onInviteCodeEmailFriendTaskSuccess(result.toString());
		}

	}

	@Override
	protected void doOnPostExecuteFailure(String message) {
		if (null != listener) {
			listener.onInviteCodeEmailFriendTaskFailure(message);
		}
	}

	@Override
	protected JSONObject setJSONObject() {
		JSONObject jObJSONObject = new JSONObject();
		try {
			jObJSONObject.put("UserId",userId);
			jObJSONObject.put("Email",email);

		} catch (JSONException jsException) {
			Log.e(log_tag, jsException.toString());
		}

		return jObJSONObject;
	}

	/**
	 * Returns null, so no preference key is supplied for this request.
	 */
	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	public interface onInviteCodeEmailFriendTaskListener {
		public void onPreInviteCodeEmailFriendTask();
		public void onInviteCodeEmailFriendTaskSuccess(String result);
		public void onInviteCodeEmailFriendTaskFailure(String message);
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.service.example/api/user/invitecode/sendmail";
	}

}
