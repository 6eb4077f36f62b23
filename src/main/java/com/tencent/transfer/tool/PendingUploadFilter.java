/*
 * Accepts names ending in ".logz", the suffix of archives moved into b/, so uploadPendingLogs
 * lists only those for sending. The match is case-sensitive.
 */
package com.tencent.transfer.tool;

import java.io.File;
import java.io.FilenameFilter;

class PendingUploadFilter implements FilenameFilter
{
    final LogFileManager manager;

    PendingUploadFilter(LogFileManager paramLogFileManager)
    {
        manager = paramLogFileManager;
    }

    /**
     * 过滤出log文件目录中所有后缀名为".logz"的文件
     */
    @Override
    public boolean accept(File dirt, String filename)
    {
        return filename.endsWith(".logz");
    }

}
