/*
 * Posts JSON text the caller supplies to a URL the caller supplies and returns the response to an
 * optional listener, together with a type number the caller chooses. setDataAndHost must run
 * first, because host starts empty and dataJson is unset.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataTask extends AbstractHttpServicePost {

	private onLoadDataTaskListener listener;
	private static final String log_tag = "Vanilla UserLoginTask: ";

	public void setLoadDataTaskListener(onLoadDataTaskListener listener) {
		this.listener = listener;
	}

	private String dataJson;
	private String host = "";
	/**
	 * Echoed back on success only, so a shared listener can tell which request a response belongs
	 * to.
	 */
	private int mType = 0;

	/**
	 * The second argument is the full request URL, which setURLHttpServicePost returns unchanged.
	 */
	public void setDataAndHost(String dataJson,String hostType,int type) {
		this.mType = type;
		this.dataJson = dataJson;
		this.host = hostType;

	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreLoadDataTask();
		}
	}

	@Override
	protected String setURLHttpServicePost() {
		return host;
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onLoadDataTaskSuccess(result.toString(),mType);
		}

	}

	@Override
	protected void doOnPostExecuteFailure(String message) {
		if (null != listener) {
			listener.onLoadDataTaskFailure(message);
		}

	}

	/**
	 * Returns null when dataJson does not parse as a JSON object.
	 */
	@Override
	protected JSONObject setJSONObject() {
		try {
			return new JSONObject(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	public interface onLoadDataTaskListener {
		public void onPreLoadDataTask();
		public void onLoadDataTaskSuccess(String result,int type);
		public void onLoadDataTaskFailure(String message);
	}

}
