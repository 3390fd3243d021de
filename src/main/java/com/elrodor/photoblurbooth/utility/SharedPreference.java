package com.elrodor.photoblurbooth.utility;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Int values kept in the app's default SharedPreferences.
 */
public class SharedPreference {

	/** Returns 0 when the key was never set. */
	public static int getIntValue(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static void setIntValue(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}
}
