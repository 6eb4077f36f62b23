/*
 * Reads the app's version name and code from its own package info and caches them in static
 * fields. Null marks the name as not yet read and -1 marks the code. A lookup failure caches "" or
 * 0, so it is not retried, but a null versionName from the package is read again on every call.
 */
package com.tencent.wscl.util;

import android.content.pm.PackageManager.NameNotFoundException;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;

/**
 * 软件版本工具类，直接通过AppContextHolder获取Context
 * 
 */
public class SoftVersionUtil {

	private static int versionCode = -1;
	private static String versionName = null;

	public static String getVersionName() {
		if (null == versionName) {
			try {
				versionName = AppContextHolder.appContext.getPackageManager().getPackageInfo(AppContextHolder.appContext.getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				Logger.e("SoftVersionUtil", e.toString());
				versionName = "";
			}
		}
		return versionName;
	}

	public static int getVersionCode() {
		if (-1 == versionCode) {
			try {
				versionCode = AppContextHolder.appContext.getPackageManager().getPackageInfo(AppContextHolder.appContext.getPackageName(), 0).versionCode;
			} catch (NameNotFoundException e) {
				Logger.e("SoftVersionUtil", e.toString());
				versionCode = 0;
			}
		}
		return versionCode;
	}

}
