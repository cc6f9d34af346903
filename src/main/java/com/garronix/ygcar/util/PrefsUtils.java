/*
 * Reads and writes private SharedPreferences, using the Content.PREFS_NAME file when no file name
 * is given. Every write is committed synchronously before the method returns.
 */
package com.garronix.ygcar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garronix.ygcar.content.Content;

/**
 * SharedPreferences 工具，不指定文件时使用 Content.PREFS_NAME
 */
public class PrefsUtils {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key reads as an empty string here, not null.
		return getString(context, Content.PREFS_NAME, key, "");
	}

	public static String getString(Context context, String key, String def) {
		return getString(context, Content.PREFS_NAME, key, def);
	}

	public static String getString(Context context, String file, String key, String def) {
		return prefs(context, file).getString(key, def);
	}

	public static boolean getBoolean(Context context, String file, String key, boolean def) {
		return prefs(context, file).getBoolean(key, def);
	}

	public static int getInt(Context context, String file, String key) {
		// A missing int reads as 0, so a stored 0 and an absent key look the same.
		return prefs(context, file).getInt(key, 0);
	}

	public static void putValue(Context context, String key, String value) {
		putValue(context, Content.PREFS_NAME, key, value);
	}

	public static void putValue(Context context, String file, String key, String value) {
		// commit writes to disk on the calling thread; its success flag is dropped.
		prefs(context, file).edit().putString(key, value).commit();
	}

	/**
	 * A key must be read with the same type it was written with; SharedPreferences throws
	 * ClassCastException otherwise.
	 */
	public static void putValue(Context context, String file, String key, boolean value) {
		prefs(context, file).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}

	public static void removeKey(Context context, String key) {
		removeKey(context, Content.PREFS_NAME, key);
	}

	public static void removeKey(Context context, String file, String key) {
		// Removing a key that is not there changes nothing.
		prefs(context, file).edit().remove(key).commit();
	}
}
