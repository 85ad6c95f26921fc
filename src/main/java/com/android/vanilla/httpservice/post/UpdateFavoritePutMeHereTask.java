/*
 * Posts a user id, a function id and a credit count to the updateputmehere endpoint and relays
 * start, success and failure to an optional listener. All three ints are fixed at construction and
 * copied unchanged into the body under UserId, FuncId and Credits. It supplies a lowercase
 * shared-preference key, where most sibling tasks return null.
 */
package com.android.vanilla.httpservice.post;

import android.annotation.SuppressLint;
import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFavoritePutMeHereTask extends AbstractHttpServicePost {
	private static final String log_tag = "Vanilla UpdateFavoritePutMeHereTask: ";
	private int userid;
	/**
	 * Capitalised like the JSON key it feeds. The constructor assigns it without "this" because
	 * the parameter name funcId differs in case.
	 */
	private int FuncId;
	private int Credits;

	private onUpdateFavoritePutMeHereTaskListener listener;

	public interface onUpdateFavoritePutMeHereTaskListener {
		void onUpdateFavoritePutMeHereTaskSuccess(String result);

		void onUpdateFavoritePutMeHereTaskFailure(String result);

		void onPreUpdateFavoritePutMeHereTask();
	}

	public void setOnUpdateFavoritePutMeHereTaskListener(
			onUpdateFavoritePutMeHereTaskListener listener) {
		this.listener = listener;
	}

	public UpdateFavoritePutMeHereTask(int userid, int funcId, int credits) {
		super();
		this.userid = userid;
		FuncId = funcId;
		Credits = credits;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app-backend.example/api/user/updateputmehere";
	}

	/**
	 * The annotation silences the lint warning about toLowerCase without an explicit Locale. The
	 * returned key is "post_favorite_update_put_me_here_url".
	 */
	@SuppressLint("DefaultLocale")
	@Override
	protected String setSharePrefeKey() {
		return "POST_FAVORITE_UPDATE_PUT_ME_HERE_URL".toLowerCase();
	}

	@Override
	protected JSONObject setJSONObject() {
		// A put failure is logged, and the object is returned with only the keys set before the
		// failure.
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", userid);
			object.put("FuncId", FuncId);
			object.put("Credits", Credits);
		} catch (JSONException e) {
			Log.e(log_tag, e.toString());
		}
		return object;

	}

	@Override
	protected void doOnPostExecuteFailure(String result) {
		if (null != listener) {
			listener.onUpdateFavoritePutMeHereTaskFailure(result);
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onUpdateFavoritePutMeHereTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreUpdateFavoritePutMeHereTask();
		}
	}

}
