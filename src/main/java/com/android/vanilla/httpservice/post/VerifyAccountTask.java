/*
 * Sends a JSON body built entirely by the caller to the account verification endpoint through the
 * hooks of AbstractHttpServicePost. It forwards the pre, success and failure hooks to an optional
 * listener, and each hook is skipped when no listener is set.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONObject;

public class VerifyAccountTask extends AbstractHttpServicePost {
	private JSONObject json;
	private static final String log_tag = "Vanilla VerifyAccountTask: ";
	private onVerifyAccountTaskListener listener;

	public interface onVerifyAccountTaskListener {
		public void onPreVerifyAccountTask();

		public void onVerifyAccountTaskSuccess(String strMsg);

		public void onVerifyAccountTaskFailure(String strMsg);
	}

	public void setOnVerifyAccountTaskListener(
			onVerifyAccountTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * A null json here makes setJSONObject return null.
	 */
	public VerifyAccountTask(JSONObject json) {
		this.json = json;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.service-host.example/api/user/verify";
	}

	@Override
	protected JSONObject setJSONObject() {
		// Returns the caller's own object, not a copy, so the body reflects whatever the object
		// holds when this hook is called.
		return json;
	}

	@Override
	protected void doOnPreExecute() {
		if (listener != null)
			listener.onPreVerifyAccountTask();
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (listener != null)
			listener.onVerifyAccountTaskSuccess(result.toString());
	}

	@Override
	protected void doOnPostExecuteFailure(String msg) {
		if (listener != null)
			listener.onVerifyAccountTaskFailure(msg);
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

}
