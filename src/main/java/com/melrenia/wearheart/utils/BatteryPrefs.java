/*
 * Reads and writes int values in one private SharedPreferences file whose name the caller chooses.
 */
package com.melrenia.wearheart.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values in a named SharedPreferences file: "ntf_usp" holds the reminder settings and their
 * switches (1 = on), "bat_info" the last battery level the bracelet reported.
 */
public class BatteryPrefs {

	private SharedPreferences prefs;

	public BatteryPrefs(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		// apply() writes to disk in the background, but a getInt right afterwards already sees the
		// new value.
		prefs.edit().putInt(key, value).apply();
	}

}
