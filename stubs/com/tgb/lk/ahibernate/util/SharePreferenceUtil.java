/*
 * Small replacement of the outside library com.tgb.lk.ahibernate (no registry serves it), written from the
 * app's callers: static reads and writes of SharedPreferences. Without a file name the "account_info" file is
 * used (the app writes "userId" there directly and reads it back through this class). A missing string
 * reads as "", a missing int as 0; saving a null string removes the key.
 */
package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private static final String FILE_NAME = "account_info";

	private static SharedPreferences prefs(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String getStringValue(String key, Context context) {
		return getStringValue(key, context, FILE_NAME);
	}

	public static String getStringValue(String key, Context context, String fileName) {
		return prefs(context, fileName).getString(key, "");
	}

	public static int getIntValue(String key, Context context) {
		return getIntValue(key, context, FILE_NAME);
	}

	public static int getIntValue(String key, Context context, String fileName) {
		return prefs(context, fileName).getInt(key, 0);
	}

	public static void save(String key, String value, Context context) {
		save(key, value, context, FILE_NAME);
	}

	public static void save(String key, String value, Context context, String fileName) {
		prefs(context, fileName).edit().putString(key, value).commit();
	}

	public static void saveInt(String key, int value, Context context) {
		saveInt(key, value, context, FILE_NAME);
	}

	public static void saveInt(String key, int value, Context context, String fileName) {
		prefs(context, fileName).edit().putInt(key, value).commit();
	}
}
