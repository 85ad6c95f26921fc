/*
 * Static helpers that read and write string and boolean values in the app's default
 * SharedPreferences, keyed by String.valueOf(key). Each call fetches the preferences again into
 * the shared static field. Exceptions are logged and swallowed, so getters fall back to "" or the
 * given default, and setters silently store nothing.
 */
package com.android.vanilla.debugs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class SharedPreference {
    static SharedPreferences sharedPreferences;

    public static String get(Context context, Object key) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = "";

        try {
            value = sharedPreferences.getString(String.valueOf(key), "");
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }

        return value;
    }

    public static void set(Context context, Object key, String value) {

        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(String.valueOf(key), value);
            // commit writes synchronously, so the value is persisted before the method returns.
            editor.commit();
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }
    }

    public static Boolean getBoolean(Context context, Object key, Boolean defaultValue) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean value = defaultValue;

        try {
            // If the key holds a non-boolean value, getBoolean throws ClassCastException; it is
            // caught here and defaultValue is returned.
            value = sharedPreferences.getBoolean(String.valueOf(key), defaultValue);
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }

        return value;
    }

    public static void setBoolean(Context context, Object key, Boolean value) {

        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(String.valueOf(key), value);
            editor.commit();
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }
    }
}
