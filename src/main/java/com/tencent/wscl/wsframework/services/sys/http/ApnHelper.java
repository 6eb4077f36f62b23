/*
 * Works out what kind of network the device is on and fills the shared static proxy fields that
 * HttpUtilBase reads when it opens a connection. init() sets apnType to 4 for Wi-Fi, 2 for a
 * wap-style access point or any network with a system default proxy host, 1 for a net-style access
 * point or when the proxy lookup finds no host, and 0 otherwise. init() must run before
 * connections are opened, or the fields keep their defaults.
 */
package com.tencent.wscl.wsframework.services.sys.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.wscl.util.Logger;

import java.util.Locale;

public class ApnHelper {
	public static String proxyHost = null;
	public static int proxyPort = 80;
	public static byte proxyType = 0;
	/**
	 * Starts at 4, the Wi-Fi value; init() first resets it to 0 (unknown) before classifying.
	 */
	public static int apnType = 4; // 当前使用的网络类型
	public static boolean useProxy = false;
	public static volatile boolean initialized = false;

	/*
	 * 初始化网络类型和代理设置
	 */
	public static void init() {
		ConnectivityManager cm = (ConnectivityManager) AppContextHolder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, so type stays -1 and extraInfo stays null, which
		// leads to apnType 0 and a proxy lookup.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		Logger.v("Apn", "init(), networkInfo : " + networkInfo);
		try {
			apnType = 0;// apnType在参数初始化时先置为APN_UNKNOWN(0)
			int type = -1;
			String extraInfo = null;
			if (null != networkInfo) {
				type = networkInfo.getType();
				Logger.v("Apn", "init(), typeName : " + networkInfo.getTypeName());
				extraInfo = networkInfo.getExtraInfo(); // 获取此次网络的接入点名称
				if (null == extraInfo) {
					apnType = 0;
				} else {
					// Trimmed and lower-cased so the contains checks ignore case, e.g. " CMWAP "
					// becomes "cmwap".
					extraInfo = extraInfo.trim().toLowerCase(Locale.US);
				}
			}
			Logger.v("Apn", "init(), extraInfo : " + extraInfo);

			// On Wi-Fi the proxy host, port and type are left as they were; only useProxy is
			// cleared.
			if (type == ConnectivityManager.TYPE_WIFI) {
				apnType = 4;
				useProxy = false;
			} else {
				if (null == extraInfo) {
					apnType = 0;
				} else if (extraInfo.contains("cmwap") || extraInfo.contains("uniwap") || extraInfo.contains("3gwap")
				        || extraInfo.contains("ctwap")) {
					apnType = 2; // wap
				} else if (extraInfo.contains("cmnet") || extraInfo.contains("uninet") || extraInfo.contains("3gnet")
				        || extraInfo.contains("ctnet")) {
					apnType = 1; // net
				} else if (extraInfo.contains("#777")) {
					apnType = 0;
				} else {
					apnType = 0;
				}
				useProxy = false;
				// Unknown (0) and wap (2) both check the system default proxy: an empty or null
				// host turns apnType into 1 with no proxy, any other host turns it into 2 with
				// useProxy true.
				if (needsProxy(apnType)) {
					proxyHost = Proxy.getDefaultHost();
					proxyPort = Proxy.getDefaultPort();
					if (proxyHost != null) {
						proxyHost = proxyHost.trim();
					}
					if (proxyHost == null || "".equals(proxyHost)) {
						useProxy = false;
						apnType = 1;
					} else {
						useProxy = true;
						apnType = 2;
						// proxyType picks the routing in HttpUtilBase: 1 uses a standard HTTP
						// proxy, 0 rewrites the URL and adds an X-Online-Host header.
						if ("10.0.0.200".equals(proxyHost)) {
							proxyType = 1; // CT
						} else {
							proxyType = 0; // CM
						}
					}
				}
			}

		} catch (Exception ex) {
			// Failures are only logged, so any fields set before the exception keep their new
			// values.
			Logger.e("Apn", "init(), " + ex.toString());
		}
	}

	private static boolean needsProxy(int apnType) {
		if (apnType == 2 || apnType == 0) {
			return true;
		} else {
			return false;
		}
	}
}
