/*
 * Returns true only when the external storage state equals MEDIA_MOUNTED; a read-only mount counts
 * as not mounted.
 */
package com.tencent.wscl.util;

import android.os.Environment;

public class SdCardUtil {

	public static boolean isSdCardMounted() {

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
