/*
 * Stores long values in a private SharedPreferences file opened once at class load, so
 * AppContextHolder.appContext must be set before first use. putLong commits each write
 * synchronously, and getLong returns the default for a missing key.
 */
package com.tencent.wscl.util;

import android.content.SharedPreferences;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;

public class SettingsStore {

	private static String PREFS_NAME = "we_share_setting";
	
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;

	static {
		prefs = AppContextHolder.appContext.getSharedPreferences(PREFS_NAME, 0);
		if (null != prefs) {
			editor = prefs.edit();
		}
	}

	/**
	 * 存储settings值
	 */
	public static void putLong(String settingsKey, long value) {
		editor.putLong(settingsKey, value).commit();
	}

	/**
	 * 读取settings值
	 */
	public static long getLong(String settingsKey, long defValue) {
		return prefs.getLong(settingsKey, defValue);
	}

}
