/*
 * Decides SDK mode from one JVM system property alone.
 */
package com.tencent.wscl.common.util.env;

import android.content.Context;

/**
 * Tells whether the code runs in SDK mode, where the new-phone check asks the server.
 */
public class EnvironmentChecker {

	/**
	 * System property: "true" turns SDK mode on. Unset, the new-phone check stays on the phone.
	 */
	public static final String SDK_MODE_PROPERTY = "beebee.sdk.mode";

	public static boolean isSdkMode(Context context) {
		// Null, or any text other than "true" with case ignored, gives false.
		return Boolean.parseBoolean(System.getProperty(SDK_MODE_PROPERTY));
	}
}
