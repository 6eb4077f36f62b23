/*
 * Reads the running app's own version code and version name from PackageManager, looking up
 * context.getPackageName() with flags 0. A null context returns the defaults, 0 or null, at once.
 * A NameNotFoundException prints its stack trace and also returns the default.
 */
package com.tencent.transfer.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * description：get package info<BR>
 * */
public class PackageInfoUtil {
	
	public static int getVersionCode(Context context){
		
		if(null == context){
			return 0;
		}
		PackageInfo packInfo;
		int versionCode = 0;
		try {
			packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {

		if (null == context) {
			return null;
		}
		PackageInfo packInfo;
		String versionName = null;
		try {
			packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
