/*
 * Resolves one device id for the process. sync first reads the id saved in private prefs. Only
 * when none is saved does it build a manager that binds, one service at a time, to the other apps'
 * services that answer the GETUDID intent. Each connected service is asked for its id over a raw
 * binder transaction, and the answers are tallied. When the queue is empty, the id reported most
 * often is saved, or a generated one if none came back. The static openUDID and initialized fields
 * hold the shared result; initialized stays false until that whole chain ends.
 */
package com.android.vanilla.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one device id shared by the apps that run an OpenUDID_service: the stored id if there is
 * one, else the id most of the other apps' services report, else a new one (ANDROID_ID or random).
 */
public class OpenUDID_manager implements ServiceConnection {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	private static final String ACTION = "org.OpenUDID.GETUDID";

	private static String openUDID;
	private static boolean initialized = false;

	private final Context mContext;
	private final SharedPreferences mPrefs;
	private final List<ResolveInfo> mServices;
	private final Map<String, Integer> mReceived = new HashMap<String, Integer>();
	private final SecureRandom mRandom = new SecureRandom();

	private OpenUDID_manager(Context context, SharedPreferences prefs) {
		mContext = context;
		mPrefs = prefs;
		mServices = new ArrayList<ResolveInfo>();
		// This app's own package and entries without serviceInfo are left out, so the app never
		// queries itself.
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(new Intent(ACTION), 0);
		if (found != null)
			for (ResolveInfo info : found)
				if (info.serviceInfo != null && !context.getPackageName().equals(info.serviceInfo.packageName))
					mServices.add(info);
	}

	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		openUDID = prefs.getString(PREF_KEY, null);
		if (openUDID != null) {
			initialized = true;
			return;
		}
		// sync returns at once here; the id arrives later through the binding callbacks, and until
		// finish runs getOpenUDID is null and isInitialized is false.
		new OpenUDID_manager(context, prefs).askNext();
	}

	public static String getOpenUDID() {
		return openUDID;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	private void askNext() {
		while (!mServices.isEmpty()) {
			// Each service is removed before it is tried, so it is asked at most once; a failed
			// bind moves straight to the next one, and an empty queue ends in finish.
			ResolveInfo info = mServices.remove(0);
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(info.serviceInfo.applicationInfo.packageName, info.serviceInfo.name));
			if (mContext.bindService(intent, this, Context.BIND_AUTO_CREATE))
				return;
		}
		finish();
	}

	private void finish() {
		String best = null;
		int bestCount = 0;
		for (Map.Entry<String, Integer> e : mReceived.entrySet()) {
			// Strict greater-than keeps the first entry met on a tie, and that order comes from
			// the HashMap; for example, counts {a:2, b:1} pick a.
			if (e.getValue() > bestCount) {
				best = e.getKey();
				bestCount = e.getValue();
			}
		}
		if (best == null)
			best = generate();
		openUDID = best;
		// commit writes synchronously, so a later sync reads this id from prefs and skips the
		// service round.
		mPrefs.edit().putString(PREF_KEY, best).commit();
		initialized = true;
	}

	private String generate() {
		String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The emulator and some broken devices share this one value.
		if (androidId != null && androidId.length() >= 15 && !"9774d56d682e549c".equals(androidId))
			return androidId;
		// The fallback is 64 random bits in hex; leading zeros are dropped, so the string can be
		// shorter than 16 characters.
		return new BigInteger(64, mRandom).toString(16);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (service != null) {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				// A fresh random token is written first and must be echoed first in the reply. Any
				// other first value makes the reply ignored, so only a service that follows this
				// exchange is counted.
				int token = mRandom.nextInt();
				data.writeInt(token);
				service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
				if (reply.readInt() == token) {
					String id = reply.readString();
					if (id != null) {
						Integer count = mReceived.get(id);
						mReceived.put(id, count == null ? 1 : count + 1);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				data.recycle();
				reply.recycle();
			}
		}
		// Unbinds whether or not an id came back, then moves on to the next service, so each
		// connection leads on toward finish.
		mContext.unbindService(this);
		askNext();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
