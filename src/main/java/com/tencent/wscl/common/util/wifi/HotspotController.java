/*
 * Reads and switches the Wi-Fi hotspot by looking up WifiManager methods by name at run time,
 * because they are not in the public API.
 */
package com.tencent.wscl.common.util.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.tencent.wscl.util.Logger;

import java.lang.reflect.Method;

/**
 * The phone's Wi-Fi hotspot, through WifiManager's hidden isWifiApEnabled/setWifiApEnabled.
 */
public class HotspotController {

	/**
	 * False also when the state cannot be read.
	 */
	public static boolean isApEnabled(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Method m = wifiManager.getClass().getMethod("isWifiApEnabled");
			// The hidden method returns a boxed Boolean, which is unboxed here.
			return (Boolean) m.invoke(wifiManager);
		} catch (Exception e) {
			Logger.e("HotspotController", "isApEnabled() " + e.toString());
			return false;
		}
	}

	/**
	 * Switches the hotspot on or off with its current configuration.
	 */
	public static void setApEnabled(Context context, boolean enabled) throws Exception {
		// Unlike isApEnabled, nothing is caught here: a missing method, or a failure inside the
		// call wrapped in an InvocationTargetException, reaches the caller.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		Method m = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
		m.invoke(wifiManager, null, enabled);
	}
}
