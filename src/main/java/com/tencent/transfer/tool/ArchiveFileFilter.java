/*
 * Accepts directory entries whose names end in ".logz", the suffix of the archives
 * uploadCurrentLog builds, so trimOldLogs can list only those in the b/ folder.
 */
package com.tencent.transfer.tool;

import java.io.File;
import java.io.FilenameFilter;

class ArchiveFileFilter implements FilenameFilter
{
    final LogFileManager manager;

    ArchiveFileFilter(LogFileManager paramLogFileManager)
    {
        manager = paramLogFileManager;
    }

    /**
     * 过滤出log文件目录中所有后缀名为".logz"的文件
     */
    @Override
    public boolean accept(File dirt, String filename)
    {
        // The match is case-sensitive, so a name ending ".LOGZ" is rejected.
        return filename.endsWith(".logz");
    }

}
