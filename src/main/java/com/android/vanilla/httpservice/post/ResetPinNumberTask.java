/*
 * Posts an email address and a device code to the resetpin endpoint and relays the request's
 * start, success and failure to an optional listener. The body carries the same two keys as
 * ResetDeviceTask, so the two tasks differ only in URL and listener type. A null return from
 * setSharePrefeKey means no key is given to the base class.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPinNumberTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla ResetPinNumberTask: ";
	private String email;
	private String deviceID;

	/**
	 * Each callback guards against null here, so a task with no listener reports nothing through
	 * its callbacks.
	 */
	private onResetPinNumberTaskListener listener;

	public interface onResetPinNumberTaskListener {
		void onResetPinNumberTaskSuccess(String result);

		void onResetPinNumberTaskFailure(String result);

		void onPreResetPinNumberTask();
	}

	public void setOnResetPinNumberTaskListener(
			onResetPinNumberTaskListener listener) {
		this.listener = listener;
	}

	public ResetPinNumberTask(String email, String deviceID) {
		super();
		this.email = email;
		this.deviceID = deviceID;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app-backend.example/api/email/resetpin";
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	@Override
	protected JSONObject setJSONObject() {
		// Email and deviceID are sent as Email and DeviceCode. A put failure is logged, and the
		// object is returned with whatever keys were already set.
		JSONObject object = new JSONObject();
		try {
			object.put("Email", email);
			object.put("DeviceCode", deviceID);
		} catch (JSONException e) {
			Log.e(log_tag, e.toString());
		}
		return object;

	}

	@Override
	protected void doOnPostExecuteFailure(String result) {
		if (null != listener) {
			listener.onResetPinNumberTaskFailure(result);
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onResetPinNumberTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreResetPinNumberTask();
		}
	}

}
