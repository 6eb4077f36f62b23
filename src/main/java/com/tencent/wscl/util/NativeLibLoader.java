/*
 * Loads a native library, trying files in the app's lib directory before the system search path.
 * That directory is derived from the parent of the cache directory. The loader tries the given
 * name, then the name with ".so" added, then with "lib" prefixed, and finally falls back to
 * System.loadLibrary with the original name. It returns false only when that System.loadLibrary
 * call throws.
 */
package com.tencent.wscl.util;

import android.content.Context;

import java.io.File;

public class NativeLibLoader {
	public static boolean loadNativeLibrary(String libFileName, Context context) {

		// 最后用System.loadLibrary加载时使用原始的库名
		final String originalName = libFileName;
		String libpath = "";
		try {
			// For example, /data/data/pkg/cache becomes /data/data/pkg/lib/. If reading the cache
			// directory throws, the package data directory is used instead.
			String cacheStr = context.getCacheDir().toString();
			if (cacheStr.endsWith("/"))
				cacheStr = cacheStr.substring(0, cacheStr.length() - 2);

			int index = cacheStr.lastIndexOf('/');
			if (index != -1) {
				cacheStr = cacheStr.substring(0, index);

				libpath = cacheStr + "/lib/";
			}
		} catch (Throwable t) {
			libpath = "/data/data/" + context.getPackageName() + "/";
			t.printStackTrace();
		}

		boolean bLoadPathSuccessed = false;
		if (libpath.length() != 0) {
			if (new File(libpath + libFileName).exists()) {
				try {
					System.load(libpath + libFileName);
					bLoadPathSuccessed = true;
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			// The name changes add up: for "foo" the attempts are foo, foo.so, then libfoo.so,
			// while "libfoo" gets libfoo and libfoo.so with no prefix step.
			if (!bLoadPathSuccessed && !libFileName.endsWith(".so")) {
				libFileName += ".so";
				if (new File(libpath + libFileName).exists()) {
					try {
						System.load(libpath + libFileName);
						bLoadPathSuccessed = true;
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
			if (!bLoadPathSuccessed && !libFileName.startsWith("lib")) {
				libFileName = "lib" + libFileName;
				if (new File(libpath + libFileName).exists()) {
					try {
						System.load(libpath + libFileName);
						bLoadPathSuccessed = true;
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}

			if (!bLoadPathSuccessed) {
				try {
					// System.loadLibrary adds the platform prefix and suffix itself, which is why
					// the unchanged name is used here.
					System.loadLibrary(originalName);
					bLoadPathSuccessed = true;
				} catch (Throwable t) {
					t.printStackTrace();
					return false;
				}
			}
		} else {
			try {
				System.loadLibrary(libFileName);
			} catch (Throwable t) {
				t.printStackTrace();
				return false;
			}
		}

		return true;
	}
}
