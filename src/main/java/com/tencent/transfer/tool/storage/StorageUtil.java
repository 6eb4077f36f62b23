/*
 * Reports the free space and the root path of the device's external storage, giving zero or null
 * when that storage is not mounted.
 */
package com.tencent.transfer.tool.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil
{
    public static long getAvailableSizeMb()
    {
        // Integer division truncates twice, so 1,572,864 bytes gives 1 and anything under 1 MiB
        // gives 0.
        return getAvailableBytes() / 1024L / 1024L;
    }

    private static long getAvailableBytes()
    {
        long availableBytes = 0L;
        if (isExternalStorageMounted())
        {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            // blockSize is a long, so the product is computed in long arithmetic.
            availableBytes = blockSize * statFs.getAvailableBlocks();
        }
        return availableBytes;
    }

    private static boolean isExternalStorageMounted()
    {
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static String getExternalStoragePath()
    {
        String path = null;
        if (Environment.getExternalStorageState().equals("mounted"))
        {
            File dir = Environment.getExternalStorageDirectory();
            path = dir.toString();
        }
        return path;
    }
}
