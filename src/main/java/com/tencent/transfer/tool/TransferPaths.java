/*
 * Builds fixed directory paths under tencent/transfer on external storage, each ending in a
 * separator so file names can be appended directly.
 */
package com.tencent.transfer.tool;

import android.os.Environment;

import java.io.File;

public class TransferPaths {
	
	/**
	 * Computed once when the class loads, so a later change of storage location is not picked up.
	 */
	public static final String rootDir = Environment.getExternalStorageDirectory() + File.separator
			+ "tencent" + File.separator + "transfer" + File.separator;
	
	public static final String logDir = rootDir + "log" + File.separator;
	public static final String softwareDir = rootDir + "software" + File.separator;
	public static final String musicDir = rootDir + "music" + File.separator;
	public static final String localDataDir = rootDir + "localdata" + File.separator;
	public static final String thumbnailDir = rootDir + "thumbnail" + File.separator;

}
