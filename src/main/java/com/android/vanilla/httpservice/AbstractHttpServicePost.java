package com.android.vanilla.httpservice;

import android.content.Context;
import android.os.AsyncTask;

import com.android.vanilla.VanillaApplication;
import com.android.vanilla.tools.CacheManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Template for a JSON POST task, as debugs.AbstractHttpServicePostDebug: the body comes from
 * setJSONObject(), msg.code 100 is success, a network error falls back to the cache key's reply.
 */
public abstract class AbstractHttpServicePost extends AsyncTask<Void, Void, String> {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private int errorCode;
	private String errorMessage;
	private String mKeyPre;
	protected Context context;

	protected abstract JSONObject setJSONObject();
	protected abstract String setSharePrefeKey();
	protected abstract String setURLHttpServicePost();
	protected abstract void doOnPostExecuteSuccessfully(String result);
	protected abstract void doOnPostExecuteFailure(String result);
	protected abstract void doOnPreExecute();

	/**
	 * Called only when no response came back and no cached reply was returned. Unless a task
	 * overrides it, its listener's failure callback runs, which opens the no-connection page when
	 * the device is offline.
	 */
	protected void doOnPostExecuteFailure(int code, String message) {
		doOnPostExecuteFailure("");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		doOnPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		if (context == null) {
			context = VanillaApplication.mContext;
		}
		mKeyPre = setSharePrefeKey();
		JSONObject json = setJSONObject();
		if (json == null) {
			errorCode = 0;
			errorMessage = "No request data";
			return null;
		}
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
		Request request = new Request.Builder()
				.url(setURLHttpServicePost())
				.post(RequestBody.create(JSON, json.toString()))
				.build();
		try {
			Response response = client.newCall(request).execute();
			return response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
			if (mKeyPre != null && !mKeyPre.isEmpty()) {
				String result = CacheManager.loadCache(context, mKeyPre);
				if (result != null && result.length() > 0) {
					return result;
				}
			}
			errorCode = 0;
			errorMessage = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			doOnPostExecuteFailure(errorCode, errorMessage);
			return;
		}
		try {
			int code = new JSONObject(result).getJSONObject("msg").getInt("code");
			if (code == 100) {
				doOnPostExecuteSuccessfully(result);
				if (mKeyPre != null && !mKeyPre.isEmpty()) {
					CacheManager.saveCache(context, mKeyPre, result);
				}
			} else {
				doOnPostExecuteFailure(result);
			}
		} catch (Exception e) {
			// Bad JSON or a missing "msg" or "code" reports an empty string, as in the debug twin.
			doOnPostExecuteFailure("");
		}
	}
}
