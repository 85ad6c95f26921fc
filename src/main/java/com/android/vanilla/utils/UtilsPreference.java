package com.android.vanilla.utils;

import android.content.Context;

import com.android.vanilla.debugs.SharedPreference;

/**
 * String and boolean values in the default SharedPreferences (the store debugs.SharedPreference
 * also uses), written with commit(). A missing string reads as "", a missing boolean as false.
 */
public class UtilsPreference {
	protected Context mContext;

	public UtilsPreference(Context context) {
		mContext = context;
	}

	public String getStringPref(String key) {
		return SharedPreference.get(mContext, key);
	}

	public void setStringPref(String key, String value) {
		SharedPreference.set(mContext, key, value);
	}

	public boolean getBooleanPref(String key) {
		return SharedPreference.getBoolean(mContext, key, false);
	}

	public void setBooleanPref(String key, boolean value) {
		SharedPreference.setBoolean(mContext, key, value);
	}
}
