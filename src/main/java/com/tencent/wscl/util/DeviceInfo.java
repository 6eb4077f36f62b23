/*
 * Reads device and platform identity values for callers. Telephony identifiers come from the
 * TelephonyManager of the shared application context and fall back to an empty string, while build
 * and API-level values are read straight from android.os.Build. getManufacturer reaches g only by
 * reflection and only above API level 4, so lower levels get the default value without loading
 * that class.
 */
package com.tencent.wscl.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;

public class DeviceInfo {

	public static String getImei() {
		// Requires AppContextHolder.appContext to be set before the first call. A null manager,
		// any exception from getDeviceId or a null ID each give "" rather than null.
		TelephonyManager tm = (TelephonyManager) AppContextHolder.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "";
		}
		String imei = null;
		try {
			imei = tm.getDeviceId();
		} catch (Exception e) {
			
			return "";
		}
		if (imei == null) {
			return "";
		}
		return imei;
	}

	public static String getImsi() {
		TelephonyManager tm = (TelephonyManager) AppContextHolder.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "";
		}
		
		String imsi = null;
		try {
			// Unlike getImei, an exception here is printed and falls through to the null check, so
			// the caller still gets "".
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		if (null == imsi) {
			imsi = "";
		}
		return imsi;
	}

	
	public static String getBuildId() {
		return android.os.Build.ID;
	}

	
	public static String getReleaseVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	
	public static String getModel() {
		return android.os.Build.MODEL;
	}

	
	public static int getSdkInt() {
		return android.os.Build.VERSION.SDK_INT;
	}

	
	public static String getSdkVersion() {
		return android.os.Build.VERSION.SDK;
	}
	
	
	public static boolean isBeforeApi5() {
		// The API checks below all go through getApiLevel, which reads the same SDK_INT as
		// getSdkInt; e.g. level 7 makes isBeforeApi5 false, isApiAtLeast8 false and isApiAtLeast14
		// false.
		return getApiLevel() < 5;
	}

	
	public static boolean isApiAtLeast8() {
		return getApiLevel() >= 8;
	}

	public static boolean isApiAtLeast14() {
		return getApiLevel() >= 14;
	}

	
	public static final int getApiLevel() {
		return android.os.Build.VERSION.SDK_INT;
	}

	
	public static String getFingerprint() {
		return android.os.Build.FINGERPRINT;
	}
	
	public static String getManufacturer() {
		String manu = "UNKNOW";
		int nLevel = DeviceInfo.getApiLevel();
		if (nLevel > 4) {
			g mfg = null;
			try {
				// The class is resolved by name and built with its public no-argument constructor.
				// Any failure is printed, and "UNKNOW" is returned.
				mfg = (g) Class.forName("com.tencent.wscl.util.g").newInstance();
				if (mfg != null) {
					manu = mfg.getManufacturer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return manu;
	}
}
