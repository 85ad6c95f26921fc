/*
 * Polls the server for menu badge counters on a background thread every 30 seconds, keeps them in
 * static fields and forwards them to a Handler. The first initialize call creates the single
 * instance, and its constructor starts the polling thread. Later calls, like setMenuHandler, only
 * swap the Handler. Each poll runs GetMenuTask only while the app is in the foreground and a
 * profile and context exist. On success it posts a message with what 0 carrying code, content and,
 * for code "100", the counters.
 */
package com.android.vanilla.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.vanilla.VanillaApplication;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetMenuTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMenu {
	private static UpdateMenu mInstance;
	private static Handler menuHandler;

	// General
	public static boolean HAVE_NEW_NOTIFICATION = false;
	/**
	 * Checked before each sleep, so after it is set the thread can keep running for up to 30
	 * seconds, including one more poll, before it exits.
	 */
	public static boolean STOP = false;

	// Menu Item
	public static int fans;
	public static int messages;
	public static int likes;
	public static int matches;
	public static int visitor;
	public static int favorites;
	public static int openchat;
	public static int friends;
	public static int request;
	public static int newsCount;
	public static int sexEdCount;
	public static int expTime;

	/**
	 * The handler is replaced on every call, so messages go to whichever Handler registered last,
	 * while the thread starts only once.
	 */
	public static void initialize(BasicActivity context, Handler handler) {
		menuHandler = handler;
		if (mInstance == null) {
			mInstance = new UpdateMenu();
		}
	}

	public static void setMenuHandler(Handler handler) {
		menuHandler = handler;
	}

	private void getMenuData() {
		if (!VanillaApplication.isForeground()) {
			Log.d("user", "Application is in background");
			return;
		}
		if (BasicActivity.mProfile != null && VanillaApplication.mContext != null) {
			GetMenuTask task = new GetMenuTask(BasicActivity.mProfile.getUserId(), 1, 100, VanillaApplication.mContext);
			task.setGetMenuListener(new GetMenuTask.OnGetMenuListener() {

				@Override
				public void onPreGetMenu() {
				}

				@Override
				public void onGetMenuSuccessfully(String result) {
					try {
						JSONObject data = new JSONObject(result);
						JSONObject msg = data.getJSONObject("msg");
						String code = msg.getString("code");
						String content = msg.getString("content");
						Message msgHandler = new Message();
						msgHandler.what = 0;
						Bundle bundle = new Bundle();
						bundle.putString("code", code);
						bundle.putString("content", content);
						if (code.equals("100")) {
							JSONArray models = data.getJSONArray("model");
							// Only the first element of the model array is read, and an empty
							// array throws JSONException, so no message is sent.
							JSONObject model = models.getJSONObject(0);
							fans = model.getInt("fans");
							friends = model.getInt("friends");
							request = model.getInt("friendsRequest");
							messages = model.getInt("messages");
							likes = model.getInt("likes");
							matches = model.getInt("matches");
							visitor = model.getInt("visitor");
							favorites = model.getInt("favorites");
							openchat = model.getInt("openChat");
							newsCount = model.getInt("newsCount");
							// Only sexEdCount may be absent and defaults to 0. Any other missing
							// key throws JSONException, which is caught below, so that poll sends
							// nothing.
							sexEdCount = model.has("sexEdCount") ? model.getInt("sexEdCount") : 0;
							expTime = model.getInt("expTime");
							bundle.putInt("fans", fans);
							bundle.putInt("friends", friends);
							bundle.putInt("request", request);
							bundle.putInt("openChat", openchat);
							bundle.putInt("messages", messages);
							bundle.putInt("likes", likes);
							bundle.putInt("matches", matches);
							bundle.putInt("visitor", visitor);
							bundle.putInt("favorites", favorites);
							bundle.putInt("newsCount", newsCount);
							bundle.putInt("sexEdCount", sexEdCount);
							bundle.putInt("expTime", expTime);
						} else if (code.equals("1018")) {

						}

						// A message is sent for every parsed code, but the counters are present
						// only for "100", so receivers should check code first.
						msgHandler.setData(bundle);
						menuHandler.sendMessage(msgHandler);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onGetMenuFailure(String error) {
				}
			});
			task.execute();
		}

	}

	private UpdateMenu() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Poll the menu counters every 30 seconds until stopped
				while (!STOP) {
					try {
						// The sleep comes before the fetch, so the first poll happens 30 seconds
						// after initialize. An interrupt ends the thread for good.
						Thread.sleep(30000);
						getMenuData();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}).start();

	}

}
