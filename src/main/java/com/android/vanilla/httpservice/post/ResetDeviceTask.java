/*
 * Posts an email address and a device code to the resetdevice endpoint and passes the request's
 * start, success and failure to an optional listener. Both values are fixed at construction and
 * copied into the JSON body on demand. The deviceID field is sent under the key DeviceCode.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetDeviceTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla ResetDeviceTask: ";
	private String email;
	private String deviceID;

	/**
	 * Null until the setter runs. Each callback checks it, so events before that are dropped.
	 */
	private onResetDeviceTaskListener listener;

	public interface onResetDeviceTaskListener {
		void onResetDeviceTaskSuccess(String result);

		void onResetDeviceTaskFailure(String result);

		void onPreResetDeviceTask();
	}

	public void setOnResetDeviceTaskListener(
			onResetDeviceTaskListener listener) {
		this.listener = listener;
	}

	public ResetDeviceTask(String email, String deviceID) {
		super();
		this.email = email;
		this.deviceID = deviceID;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app-backend.example/api/email/resetdevice";
		
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	@Override
	protected JSONObject setJSONObject() {
		// The body has the same shape as in ResetPinNumberTask; only the URL differs. On a put
		// failure the error is logged and the partly filled object is returned.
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
			listener.onResetDeviceTaskFailure(result);
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onResetDeviceTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreResetDeviceTask();
		}
	}

}
