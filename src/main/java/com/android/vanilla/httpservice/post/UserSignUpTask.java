/*
 * Registers a new account with a JSON POST built from the constructor's profile fields and the two
 * agreement flags. Unlike the other hook-only tasks, it overrides onPostExecute to decide success
 * itself. A reply counts as success only when its "msg" object has code RESULT_OK and buyFeature
 * 100, and the listener then receives just msg.content. Every other outcome reaches the failure
 * callback with code 1.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignUpTask extends AbstractHttpServicePost {
	private String name, birth, city, email, password, inviteCode, deviceID,
			pin, lookingFor;
	private int genderId, language;
	public static final int RESULT_OK = 1017;
	public static final int RESULT_NOT_OK = 1001;
	public static final int RESULT_PASS_LENG_NOT_OK = 1007;
	public static final int RESULT_INVITE_CODE_NOT_CORRECT = 1009;
	public static final int RESULT_ACC_USE_IN_OTHER_DEVICE = 1019;
	public static final int RESULT_EMAIL_ALREADY_USE = 1021;
	public static final int RESULT_INVITE_CODE_ALREADY_USE = 1022;
	private static final String log_tag = "UserSignUpTask";
	/**
	 * Both flags default to false, which is sent as "0", unless setAgreements is called before the
	 * task runs.
	 */
	private boolean subscribePromo = false;
	private boolean subscribePartner = false;
	private onUserSignUpTaskListener listener;

	public UserSignUpTask(String name, String birth, String city,
			String email, String password, String deviceID, int language,
			String pin, String inviteCode, int genderId, String lookingFor) {
		this.name = name;
		this.birth = birth;
		this.city = city;
		this.email = email;
		this.password = password;
		this.deviceID = deviceID;
		this.language = language;
		this.pin = pin;
		this.inviteCode = inviteCode;
		this.genderId = genderId;
		this.lookingFor = lookingFor;
	}

	public interface onUserSignUpTaskListener {
		public void onPreUserSignUpTask();

		public void onUserSignUpTaskSuccess(String strMsg);

		public void onUserSignUpTaskFailure(int ecode, String strMsg);
	}

	public void setListener(onUserSignUpTaskListener mlistener) {
		this.listener = mlistener;
	}

	public void setAgreements(boolean subscribePromo, boolean subscribePartner) {
		this.subscribePromo = subscribePromo;
		this.subscribePartner = subscribePartner;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.service-host.example/api/user/signup";
	}

	@Override
	protected JSONObject setJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("FullName", name);
			json.put("Birthday", birth);
			json.put("City", city);
			json.put("LanguageId", language);
			json.put("Email", email);
			json.put("Password", password);
			json.put("PIN", pin);
			json.put("DeviceCode", deviceID);
			json.put("InviteCode", inviteCode);
			json.put("GenderId", genderId);
			json.put("Lookingfor", lookingFor);
			// The flags go out as the strings "1" and "0", not as JSON booleans.
			json.put("subscribePromo", subscribePromo ? "1" : "0");
			json.put("subscribePartner", subscribePartner ? "1" : "0");
		} catch (JSONException e) {
			Log.e(log_tag, e.toString());
		}
		return json;
	}

	@Override
	protected void doOnPreExecute() {
		if (listener != null)
			listener.onPreUserSignUpTask();
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (listener != null)
			listener.onUserSignUpTaskSuccess(result.toString());
	}

	@Override
	protected void onPostExecute(String result) {
		// Concatenating "" means a null result is logged as the text null.
		Log.d("VanillaHttp", result + "");
		if (result != null) {

			try {
				JSONObject jobj = new JSONObject(result);
				// The reply must hold a "msg" object, or getJSONObject throws into the catch. For
				// example, {"msg":{"code":1017,"buyFeature":100,"content":"ok"}} reports "ok" as
				// success. With code 1021, the && stops before buyFeature is read, and the whole
				// raw reply goes to the failure callback with code 1.
				jobj = jobj.getJSONObject("msg");
				// success needs both code 1017 and buyFeature 100
				if (jobj.getInt("code") == RESULT_OK
						&& jobj.getInt("buyFeature") == 100) {
					doOnPostExecuteSuccessfully(jobj.getString("content"));
				} else
					doOnPostExecuteFailure(result);
			} catch (Exception e) {
				Log.e("UserSignUpTask", e.toString());
				// Reached for non-JSON replies or a missing msg, code or content, or a missing
				// buyFeature when code is 1017. The listener then gets the exception text, not the
				// reply.
				doOnPostExecuteFailure(e.toString());
			}
		} else
			doOnPostExecuteFailure(result);
	}

	@Override
	protected void doOnPostExecuteFailure(String msg) {
		if (listener != null)
			listener.onUserSignUpTaskFailure(1, msg);
	}

	@Override
	protected void doOnPostExecuteFailure(int errCode, String msg) {
		if (listener != null) {
			listener.onUserSignUpTaskFailure(errCode, msg);
		}
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

}
