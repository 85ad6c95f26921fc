/*
 * Sends one GET carrying the ad id and the clicking and sending users as query parameters, and
 * ignores the outcome: each hook is empty.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

/**
 * Logs a click on a chat-ad product. Fire and forget: there is no listener and nothing is cached.
 */
public class LogClickProductTask extends AbstractHttpServiceGet {

	private int chatAdId;
	private int userClick;
	private int userSend;

	/**
	 * A null context falls back to the application context inside the base class.
	 */
	public LogClickProductTask(int chatAdId, int userClick, int userSend, Context context) {
		this.chatAdId = chatAdId;
		this.userClick = userClick;
		this.userSend = userSend;
		this.context = context;
	}

	@Override
	protected void doOnPreExecute() {
	}

	@Override
	protected String setURLHttpServiceGet() {
		return String.format(
				"https://api.app-backend.example/api/user/chatad/click?ChatAdId=%s&UserClick=%s&UserSend=%s",
				chatAdId, userClick, userSend);
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
	}

	@Override
	protected void doOnPostExecuteFailure(String result) {
	}

	@Override
	protected String setSharePrefeKey() {
		// A null key makes the base class skip both the cache lookup after a network error and the
		// cache save after a reply.
		return null;
	}
}
