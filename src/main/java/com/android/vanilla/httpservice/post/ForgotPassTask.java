/*
 * Sends an email address as a JSON POST body to a fixed password-reset endpoint and passes the
 * request's start, success and failure on to an optional listener. The constructor fixes the
 * address. The listener setter should be called before the task runs, because each callback checks
 * for a null listener and does nothing without one.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassTask extends AbstractHttpServicePost {

	private onForgotPassTaskListener listener;
	private static final String log_tag = "Vanilla ForgotPassTask: ";

	/**
	 * A later call replaces the earlier listener, so only one listener hears these callbacks.
	 */
	public void setOnResetDeviceTaskListener(onForgotPassTaskListener listener) {
		this.listener = listener;
	}

	private String email;
	
	public ForgotPassTask(String email) {
		this.email = email;
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreForgotPassTaskTask();
		}

	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onForgotPassTaskSuccess(result.toString());
		}

	}

	@Override
	protected void doOnPostExecuteFailure(String message) {
		if (null != listener) {
			listener.onForgotPassTaskFailure(message);
		}
	}

	/**
	 * Builds {"Email": email}; with a null email, org.json's put removes the key and the body is
	 * an empty object.
	 */
	@Override
	protected JSONObject setJSONObject() {
		JSONObject jObJSONObject = new JSONObject();
		try {
			jObJSONObject.put("Email",email);

		} catch (JSONException jsException) {
			Log.e(log_tag, jsException.toString());
		}

		return jObJSONObject;
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	public interface onForgotPassTaskListener {
		public void onPreForgotPassTaskTask();
		public void onForgotPassTaskSuccess(String result);
		public void onForgotPassTaskFailure(String message);
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.service.example/api/email/resetpassword";
	}

}
