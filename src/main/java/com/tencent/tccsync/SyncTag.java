/*
 * Supplies the fixed tag string that TccTeaEncryptDecrypt passes to the native library loader.
 */
package com.tencent.tccsync;

public class SyncTag {
	private static String tag = "Sync";
	public static String getTag() {
		return tag;
	}
}
