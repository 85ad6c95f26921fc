/*
 * Issues a GET to a URL the caller gives and hands the response back with a type number the caller
 * gives, so one listener can tell several requests apart. setData must run before the task,
 * because host and key start empty.
 */
package com.android.vanilla.httpservice.post;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetTask extends AbstractHttpServiceGet {

	private OnGetListener listener;
	private String host = "";
	private int mType = 0;
	private String keyPre = "";

	public interface OnGetListener {
		void onPreGet();
		void onGetSuccessfully(String result, int type);
		void onGetFailure(String message);
	}
	
	/**
	 * Keeps the context in the field inherited from the base class.
	 */
	public GetTask(Context context) {
		this.context = context;
	}

	public void setGetListener(OnGetListener listener) {
		this.listener = listener;
	}

	public void setData(String host, int type, String key) {
		this.host = host;
		this.mType = type;
		this.keyPre = key;
	}


	/**
	 * Leaves keyPre unchanged, so a key from an earlier three-argument call stays in effect.
	 */
	public void setData(String host, int type) {
		this.host = host;
		this.mType = type;
	}

	@Override
	protected void doOnPreExecute() {
		if (null != listener) {
			listener.onPreGet();
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String message) {
		if (null != listener) {
			listener.onGetSuccessfully(message,mType);
		}
	}

	@Override
	protected void doOnPostExecuteFailure(String message) {
		if (null != listener) {
			listener.onGetFailure(message);
		}

	}

	@Override
	protected String setSharePrefeKey() {
		return keyPre;
	}

	@Override
	protected String setURLHttpServiceGet() {
		return host;
	}
}
