/*
 * Reads and writes string values in four private preference files, "config", "notice", "guide" and
 * "bra", each opened lazily and cached in a static field. Writes go through commit, which saves
 * synchronously, and the two clear methods empty a whole file.
 */
package com.melrenia.wearheart.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

	/**
	 * Each field is filled from the Context of the first call that needs it and then reused,
	 * whatever Context later calls pass.
	 */
	private static SharedPreferences configPrefs, noticePrefs, guidePrefs, braPrefs;

	public static void clearNoticePrefs(Context context) {
		if (noticePrefs == null)
			noticePrefs = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
		// commit writes to disk before returning; its boolean result is ignored, so a failed clear
		// goes unreported.
		noticePrefs.edit().clear().commit();
	}

	public static void clearConfigPrefs(Context context) {
		if (configPrefs == null)
			configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		configPrefs.edit().clear().commit();
	}

	public static String getBraString(Context context, String key, String defaultValue) {

		if (braPrefs == null)
			braPrefs = context.getSharedPreferences("bra", Context.MODE_PRIVATE);
		// Returns defaultValue when the key is absent; a non-string value under the key makes
		// getString throw ClassCastException.
		return braPrefs.getString(key, defaultValue);

	}

	public static String getGuideString(Context context, String key, String defaultValue) {

		if (guidePrefs == null)
			guidePrefs = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
		return guidePrefs.getString(key, defaultValue);

	}

	public static String getNoticeString(Context context, String key, String defaultValue) {

		if (noticePrefs == null)
			noticePrefs = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
		return noticePrefs.getString(key, defaultValue);

	}

	public static String getConfigString(Context context, String key, String defaultValue) {

		if (configPrefs == null)
			configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return configPrefs.getString(key, defaultValue);

	}

	public static void putBraString(Context context, String key, String value) {

		if (braPrefs == null)
			braPrefs = context.getSharedPreferences("bra", Context.MODE_PRIVATE);
		// Passing a null value to putString removes the key.
		braPrefs.edit().putString(key, value).commit();
	}

	public static void putGuideString(Context context, String key, String value) {

		if (guidePrefs == null)
			guidePrefs = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
		guidePrefs.edit().putString(key, value).commit();
	}

	public static void putNoticeString(Context context, String key, String value) {

		if (noticePrefs == null)
			noticePrefs = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
		noticePrefs.edit().putString(key, value).commit();
	}

	public static void putConfigString(Context context, String key, String value) {

		if (configPrefs == null)
			configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		configPrefs.edit().putString(key, value).commit();
	}

}
