/*
 * Adds a network check and a preference-key check to UtilsPreference's string and boolean access,
 * both using the context that the base class keeps.
 */
package com.android.vanilla.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * UtilsPreference's store plus key lookup and the network state, for DuyPreferenceManager.
 */
public class DuyUtils extends UtilsPreference {

	public DuyUtils(Context context) {
		super(context);
	}

	public boolean isConnectionAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both read as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean hasKey(String key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).contains(key);
	}

	/**
	 * Same as setBooleanPref under a shorter name.
	 */
	public void setBoolPref(String key, boolean value) {
		setBooleanPref(key, value);
	}
}
