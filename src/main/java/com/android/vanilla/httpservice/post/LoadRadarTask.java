/*
 * Posts JSON text the caller supplies to a fixed radar search endpoint under a fixed preference
 * key, and passes the start, the response and any failure to an optional listener. setData
 * supplies the body and should run before the task.
 */
package com.android.vanilla.httpservice.post;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadRadarTask extends AbstractHttpServicePost {
	private static final String TAG = "Vanilla LoadRadarTask ";
	private onLoadRadarTaskListener mListener;
	public void setOnLoadRadarTaskListener(onLoadRadarTaskListener listener) {
		this.mListener = listener;
	}

	private String mJson = "";
	/**
	 * Stores the context in the field inherited from the base class.
	 */
	public LoadRadarTask(Context context) {
		this.context = context;
	}

	public void setData(String json) {
		mJson = json;
	}

	@Override
	protected void doOnPreExecute() {
		if (null != mListener) {
			mListener.onPreLoadRadarTask();
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != mListener) {
			mListener.onLoadRadarTaskSuccess(result.toString());
		}
	}

	@Override
	protected void doOnPostExecuteFailure(String message) {
		if (null != mListener) {
			mListener.onLoadRadarTaskFailure(message);
		}

	}

	/**
	 * Text that fails to parse yields a null body after the stack trace is printed.
	 */
	@Override
	protected JSONObject setJSONObject() {
		try {
			return new JSONObject(mJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns the literal in lower case, so the key is the same for every instance.
	 */
	@Override
	protected String setSharePrefeKey() {
		return "POST_LOAD_RADAR_URL".toLowerCase();
	}

	public interface onLoadRadarTaskListener {
		public void onPreLoadRadarTask();

		public void onLoadRadarTaskSuccess(String result);

		public void onLoadRadarTaskFailure(String message);
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.service.example/api/search/radar20";
	}
}
