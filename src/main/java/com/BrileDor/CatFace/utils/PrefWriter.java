package com.BrileDor.CatFace.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes the app's default SharedPreferences, the same file PrefReader and the Settings screen
 * use.
 */
public class PrefWriter {

	/**
	 * apply() updates the in-memory value at once and writes the file in the background.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void remove(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
	}
}
