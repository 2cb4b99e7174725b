/*
 * Keeps one static SharedPreferences handle and reads or writes single values through it. Writes
 * use apply, so a change is visible in memory at once and reaches disk in the background.
 */
package com.BrileDor.CatFace.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.BrileDor.CatFace.navigation.PrefKey;

/**
 * Reads and writes the app's default SharedPreferences, the file the Settings screen uses. init
 * runs in CatFaceApplication before any screen.
 */
public class PrefReader {

	private static SharedPreferences prefs;

	/**
	 * Every other method dereferences prefs, so calling any of them before init throws
	 * NullPointerException.
	 */
	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * PrefKey settings are stored under the enum constant's name, such as "GAP_PROGRESS", and read
	 * back as 0 when unset.
	 */
	public static int getIntSetting(PrefKey key) {
		return prefs.getInt(key.name(), 0);
	}

	public static void putSetting(PrefKey key, int value) {
		prefs.edit().putInt(key.name(), value).apply();
	}
}
