/*
 * Sends a login request as a JSON POST through the hooks of AbstractHttpServicePost and forwards
 * the outcome to an optional listener. Both failure hooks end in the same listener method. The
 * message-only hook passes a fixed error code of 1, while the coded hook passes its code through
 * unchanged.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTask extends AbstractHttpServicePost {
	private String email, password;
	private int status, Reactive;
	private static final String log_tag = "Vanilla UserLoginTask: ";
	private onLoginUserTaskListener listener;

	public interface onLoginUserTaskListener {
		public void onPreLoginUserTask();

		public void onLoginUserTaskSuccess(String strMsg);

		public void onLoginUserTaskFailure(int ecode, String strMsg);
	}

	public void setOnLoginUserTaskListener(onLoginUserTaskListener listener) {
		this.listener = listener;
	}

	public UserLoginTask(String email, String password, int status, int Reactive) {
		this.email = email;
		this.password = password;
		this.status = status;
		this.Reactive = Reactive;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.service-host.example/api/user/login2";
	}

	@Override
	protected JSONObject setJSONObject() {
		JSONObject json = new JSONObject();
		try {
			// The email value goes out under the key "UserName", and status and Reactive are sent
			// as JSON numbers.
			json.put("UserName", email);
			json.put("Password", password);
			json.put("Status", status);
			json.put("Reactive", Reactive);
		} catch (JSONException e) {
			Log.e(log_tag, e.toString());
		}
		return json;
	}

	@Override
	protected void doOnPreExecute() {
		if (listener != null)
			listener.onPreLoginUserTask();
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (listener != null)
			listener.onLoginUserTaskSuccess(result.toString());
	}

	@Override
	protected void doOnPostExecuteFailure(String msg) {
		// 1 is the code listeners receive when a failure carries no code of its own.
		if (listener != null)
			listener.onLoginUserTaskFailure(1, msg);
	}

	@Override
	protected void doOnPostExecuteFailure(int errCode, String msg) {
		if (listener != null) {
			listener.onLoginUserTaskFailure(errCode, msg);
		}
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}
}
