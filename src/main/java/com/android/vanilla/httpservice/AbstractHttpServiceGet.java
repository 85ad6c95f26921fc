package com.android.vanilla.httpservice;

import android.content.Context;
import android.os.AsyncTask;

import com.android.vanilla.VanillaApplication;
import com.android.vanilla.tools.CacheManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Template for a GET task. Any body that arrives goes to the success hook unchecked (callers test
 * msg.code, or OpenWeatherMap's cod, themselves) and is cached under the key. On a network error
 * the cached reply is passed on as success, else the error message goes to the failure hook.
 */
public abstract class AbstractHttpServiceGet extends AsyncTask<Void, Void, String> {
	protected Context context;
	private String mKeyPre;
	private boolean fromCache;
	/** The error text when the request failed on the network, else null. */
	protected String networkError;

	protected abstract String setURLHttpServiceGet();
	protected abstract String setSharePrefeKey();
	protected abstract void doOnPreExecute();
	protected abstract void doOnPostExecuteSuccessfully(String result);
	protected abstract void doOnPostExecuteFailure(String error);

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
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
		try {
			Request request = new Request.Builder().url(setURLHttpServiceGet()).get().build();
			Response response = client.newCall(request).execute();
			return response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
			networkError = e.getMessage() != null ? e.getMessage() : e.toString();
			if (hasKey()) {
				String cached = CacheManager.loadCache(context, mKeyPre);
				if (cached != null && cached.length() > 0) {
					fromCache = true;
					return cached;
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			doOnPostExecuteFailure(networkError);
			return;
		}
		doOnPostExecuteSuccessfully(result);
		if (!fromCache && hasKey()) {
			CacheManager.saveCache(context, mKeyPre, result);
		}
	}

	private boolean hasKey() {
		return mKeyPre != null && !mKeyPre.isEmpty();
	}
}
