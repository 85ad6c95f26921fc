/*
 * Reports an in-app purchase transaction to the server as a JSON POST by filling in the hooks of
 * AbstractHttpServicePost. One override gives the endpoint, one builds the body from the values
 * the constructor captures, and the three execute hooks forward to an optional listener. Each hook
 * checks the listener for null when it fires and does nothing if it is absent, so set the listener
 * before the task runs.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTransactionTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla UpdateTransactionTask: ";
	private onUpdateTransactionTaskListener listener;
	private String transactionType, productIdentifier, transactionDate, transactionIdentifier, token, sku;
	private int userId, funcId, credits;
	/**
	 * Kept only for callers through the getter and setter; setJSONObject does not put it in the
	 * request body.
	 */
	private String timeStart;
	
	public String getTimeStart() {
		return timeStart;
	}

	public void setTimeStart(String mTimeStart) {
		timeStart = mTimeStart;
	}

	public interface onUpdateTransactionTaskListener {
		public void onPreUpdateTransactionTask();

		public void onUpdateTransactionTaskSuccess(String strMsg);

		public void onUpdateTransactionTaskFailure(String strMsg);
	}

	public void setOnUpdateTransactionTaskListener(
			onUpdateTransactionTaskListener listener) {
		this.listener = listener;
	}

	public UpdateTransactionTask(String transactionType,
			String productIdentifier, String transactionDate,
			String transactionIdentifier, int userId, int funcId, int credits, String token, String sku) {
		this.transactionType = transactionType;
		this.productIdentifier = productIdentifier;
		this.transactionDate = transactionDate;
		this.transactionIdentifier = transactionIdentifier;
		this.userId = userId;
		this.funcId = funcId;
		this.credits = credits;
		this.token = token;
		this.sku = sku;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.service-host.example/api/user/transaction/new";
	}

	@Override
	protected JSONObject setJSONObject() {
		// Key spelling and case are part of the request format ("funcId" and "credits" are
		// lower-case, unlike the rest), so renaming a key changes what the server receives. With
		// org.json, putting a null string removes the key, so a null token or sku leaves that
		// field out of the body instead of sending null.
		JSONObject json = new JSONObject();
		try {
			json.put("AppType", "Android");
			json.put("TransactionType", transactionType);
			json.put("ProductIdentifier", productIdentifier);
			json.put("TransactionDate", transactionDate);
			json.put("TransactionIdentifier", transactionIdentifier);
			json.put("UserId", userId);
			json.put("funcId", funcId);
			json.put("credits", credits);
			json.put("Token", token);
			json.put("Sku", sku);
		} catch (JSONException e) {
			// The error is only logged, and the partly filled object is still returned as the
			// body.
			Log.e(log_tag, e.toString());
		}
		return json;
	}

	@Override
	protected void doOnPreExecute() {
		if (listener != null)
			listener.onPreUpdateTransactionTask();
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (listener != null)
			listener.onUpdateTransactionTaskSuccess(result.toString());
	}

	@Override
	protected void doOnPostExecuteFailure(String msg) {
		if (listener != null)
			listener.onUpdateTransactionTaskFailure(msg);
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

}
