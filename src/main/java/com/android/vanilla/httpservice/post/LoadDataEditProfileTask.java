package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

import org.json.JSONObject;

public class LoadDataEditProfileTask extends AbstractHttpServiceGet {

	private onLoadDataEditProfileTaskListener listener;
	private static final String log_tag = "Vanilla UserLoginTask: ";

	public void setLoadDataEditProfileTaskListener(onLoadDataEditProfileTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreLoadDataEditProfileTask();
		}

	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if (null != listener) {
			listener.onLoadDataEditProfileTaskSuccess(result.toString());
		}

	}

	/**
	 * The listener always hears of a failure. When message is JSON with "success" false, it gets
	 * that JSON's "message"; otherwise it gets message as it came, and parse errors are logged.
	 */
	@Override
	protected void doOnPostExecuteFailure(String message) {
		if(null != listener){
			try {
				JSONObject jsObJsonObject = new JSONObject((message.toString()));
				if(jsObJsonObject.has("success") && !jsObJsonObject.getBoolean("success")){
					// getString throws if "message" is missing. That lands in the catch, and the
					// message stays as it came.
					message = jsObJsonObject.getString("message").trim();
				}

			} catch (Exception ex) {
				Log.e(log_tag, ex.toString());
			}
			listener.onLoadDataEditProfileTaskFailure(message);

		}

	}

	@Override
	protected String setSharePrefeKey() {
		return null;
	}

	public interface onLoadDataEditProfileTaskListener {
		public void onPreLoadDataEditProfileTask();
		public void onLoadDataEditProfileTaskSuccess(String result);
		public void onLoadDataEditProfileTaskFailure(String message);
	}

	@Override
	protected String setURLHttpServiceGet() {
		return "https://api.service.example/api/user/aboutme3";
	}

}
