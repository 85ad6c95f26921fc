/*
 * Posts JSON text the caller supplies to a URL the caller supplies and passes the outcome to an
 * optional listener. setDataAndHost must be called before the task runs, because host starts empty
 * and the body comes only from dataJson. A success reaches the same listener twice: first through
 * the one-argument callback, then through the two-argument one that carries the type number.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataOtherProfileTask extends AbstractHttpServicePost {

	private onLoadDataOtherProfileTaskListener listener;
	private static final String log_tag = "Vanilla UserLoginTask: ";
	private String dataJson;
	private String host = "";
	private int type = 0;
	public void setLoadDataOtherProfileTaskListener(
			onLoadDataOtherProfileTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Leaves type as it was, which is 0 unless an earlier three-argument call set it.
	 */
	public void setDataAndHost(String dataJson, String host) {
		this.dataJson = dataJson;
		this.host = host;

	}
	public void setDataAndHost(String dataJson, String host,int type) {
		this.dataJson = dataJson;
		this.host = host;
		this.type=type;

	}

	private String timeStart;


	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreLoadDataOtherProfileTask();
		}

	}

	@Override
	protected String setURLHttpServicePost() {
		return host;
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onLoadDataOtherProfileTaskSuccess(result.toString());
			listener.onLoadDataOtherProfileTaskSuccess(result.toString(),type);
		}

	}

	@Override
	protected void doOnPostExecuteFailure(String message) {
		if (null != listener) {
			listener.onLoadDataOtherProfileTaskFailure(message);
		}

	}

	/**
	 * Returns null when dataJson is not the text of a JSON object; the parse error is only
	 * printed.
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

	public interface onLoadDataOtherProfileTaskListener {
		public void onPreLoadDataOtherProfileTask();
		public void onLoadDataOtherProfileTaskSuccess(String result);
		public void onLoadDataOtherProfileTaskFailure(String message);
		public void onLoadDataOtherProfileTaskSuccess(String result,int type);
	}

}
