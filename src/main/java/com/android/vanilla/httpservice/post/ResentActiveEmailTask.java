/*
 * Posts one email address to the verifyemail endpoint and reports the start, success or failure of
 * the request to an optional listener. The body is built on demand from the email given to the
 * constructor. No shared-preference key is supplied, since that override returns null.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class ResentActiveEmailTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla ResentActiveEmailTask: ";
	private String email;

	private onResentActiveEmailTaskListener listener;

	public interface onResentActiveEmailTaskListener {
		void onResentActiveEmailTaskSuccess(String result);

		void onResentActiveEmailTaskFailure(String result);

		void onPreResentActiveEmailTask();
	}

	/**
	 * Stores the listener for this task's three callbacks. Only callbacks that fire after this
	 * call see the new listener.
	 */
	public void setOnResetDeviceTaskListener(
			onResentActiveEmailTaskListener listener) {
		this.listener = listener;
	}

	public ResentActiveEmailTask(String email) {
		super();
		this.email = email;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app-backend.example/api/email/verifyemail";
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	@Override
	protected JSONObject setJSONObject() {
		// A null email leaves the object without an Email key, because org.json's put removes the
		// mapping for a null value. A put failure is logged and the object is returned as is.
		JSONObject object = new JSONObject();
		try {
			object.put("Email", email);

		} catch (JSONException e) {
			Log.e(log_tag, e.toString());
		}
		return object;

	}

	@Override
	protected void doOnPostExecuteFailure(String result) {
		if (null != listener) {
			listener.onResentActiveEmailTaskFailure(result);
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onResentActiveEmailTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreResentActiveEmailTask();
		}
	}

}
