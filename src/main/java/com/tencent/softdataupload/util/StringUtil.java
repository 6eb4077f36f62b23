/*
 * Returns the given string, or an empty string in place of null.
 */
package com.tencent.softdataupload.util;

public class StringUtil {
    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }
}
