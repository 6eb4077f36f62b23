/*
 * Classifies the active connection as a small integer code: 1 for Wi-Fi, otherwise a mobile
 * generation derived from TelephonyManager's network type. A missing service, an exception from
 * getActiveNetworkInfo or no active network each give 0.
 */
package com.tencent.wscl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
		
	/**
	 * 返回当前活动网络的类型：0=>未知,1=>WIFI,2=>2G,3=>3G,5=>LTE
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return 0;
		}
		NetworkInfo info = null;
		try {
			info = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return 0;
		}
		if (info == null) {
			return 0;
		}
		// Only Wi-Fi is checked on the connectivity side. Any other active type, such as Ethernet,
		// is classified by the telephony network type.
		if (ConnectivityManager.TYPE_WIFI == info.getType()) {
			return 1;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return 0;
		}
		return toNetworkClass(tm.getNetworkType());
	}

	private static int toNetworkClass(int networkType) {
		// Maps radio types to 2 for 2G, 3 for 3G-class and 5 for LTE; e.g. HSPAP gives 3. The
		// value 4 is never returned, and unlisted types, including UNKNOWN, give 0.
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return 2;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return 2;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return 2;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return 3;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return 3;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return 3;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return 3;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return 2;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return 3;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return 3;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return 3;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return 3;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 2;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 5;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return 3;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return 0;
			default:
				return 0;
		}
	}
}
