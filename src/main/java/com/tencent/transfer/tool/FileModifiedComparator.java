/*
 * Orders File objects by last-modified time so trimOldLogs can sort archives and delete from the
 * front of the sorted array. The raw Comparator casts each argument to File, so any other element
 * type throws ClassCastException.
 */
package com.tencent.transfer.tool;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator
{
    final LogFileManager manager;

    FileModifiedComparator(LogFileManager paramLogFileManager)
    {
        manager = paramLogFileManager;
    }

    /**
     * 按照文件最后修改时间进行排序
     */
    public int compareByLastModified(File file1, File file2)
    {
        // Both timestamps are turned into decimal strings and compared with String.compareTo,
        // character by character, not as numbers.
        return (String.valueOf(file1.lastModified())).compareTo(String.valueOf(file2.lastModified()));
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareByLastModified((File)o1, (File)o2);
    }

}
