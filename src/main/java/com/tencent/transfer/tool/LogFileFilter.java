/*
 * Accepts names ending in ".log" or ".logz", so clearDirectory deletes both raw logs and archives.
 * The temporary ".logune" and ".logunez" files that processLogFile creates match neither suffix.
 */
package com.tencent.transfer.tool;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter
{
    final LogFileManager manager;

    LogFileFilter(LogFileManager paramLogFileManager)
    {
        manager = paramLogFileManager;
    }

    /**
     * 过滤出log文件目录中所有后缀名为".log"和".logz"的文件
     */
    @Override
    public boolean accept(File dirt, String filename)
    {
        return filename.endsWith(".log") || filename.endsWith(".logz");
    }
}
