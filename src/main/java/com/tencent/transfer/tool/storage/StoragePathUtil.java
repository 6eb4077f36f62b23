/*
 * Finds or creates the transfer state folder under the external storage root and returns its path,
 * or null when no root is known or the folder cannot be made.
 */
package com.tencent.transfer.tool.storage;

import java.io.File;

public class StoragePathUtil
{
    /**
     * A hidden folder on external storage for state files that must outlive a reinstall or a
     * cleared app data area. Returns null when external storage is not mounted or the folder
     * cannot be made.
     */
    public static String getProtectDir()
    {
        String root = StorageUtil.getExternalStoragePath();
        if (root == null)
        {
            return null;
        }
        File dir = new File(root + File.separator + ".tencent" + File.separator + "transfer");
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            return null;
        }
        return dir.getPath();
    }
}
