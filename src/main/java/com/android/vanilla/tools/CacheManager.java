/*
 * Saves and reads one string in SharedPreferences, using the tag both as the preferences file name
 * and as the key.
 */
package com.android.vanilla.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheManager {

	private static SharedPreferences mSharePre;
	private static SharedPreferences.Editor toEdit;

	public static void saveCache(Context context, String tag, String path) {
		if (context != null) {
			mSharePre = context.getSharedPreferences(tag,
					context.MODE_PRIVATE);
			toEdit = mSharePre
					.edit();
			toEdit.putString(tag, path);

			toEdit.commit();
		}
	}

	public static String loadCache(Context context, String tag) {
		if (context != null) {
			mSharePre = context.getSharedPreferences(tag,
					context.MODE_PRIVATE);
			// Returns "" when the key is absent; a null context also gives "".
			return mSharePre.getString(tag, "");
		}
		return "";
	}
}
