/*
 * Fixed version constants plus getLC, which returns the app key from ReleaseConfig on each call.
 */
package com.tencent.transfer.sdk.access;

import com.tencent.transfer.tool.ReleaseConfig;

public class SDKVersion {

	/***
	 * 内部版本号
	 */
	public static final int VERSION_CODE = 100;

	/***
	 * 内部版本名称
	 */
	public static final String VERSION_NAME = "1.0";

	public static final String getLC() {
		return ReleaseConfig.getAppKey();
	}
}
