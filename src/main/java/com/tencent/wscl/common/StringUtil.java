/*
 * Splits delimited strings that use backslash escapes, escapes strings for such a format, tests
 * for blank strings, and decodes an encoded UTF-8 string through CodecUtil.
 */
package com.tencent.wscl.common;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
    /**
     * The result has one more element than the number of unescaped delimiters, so an empty string
     * gives one empty element. With escapeChars {',', 'n'} and ',' as the delimiter, the input
     * a\,b,c\nd yields "a,b" and "c" followed by a newline and "d".
     */
    public static List split(String str, char[] escapeChars, char delimiter) {
        if (str == null) {
            return null;
        }
        // 92 is the backslash character.
        int escapeChar = 92;
        int len = str.length();
        List collection = new ArrayList();
        StringBuilder tmp = new StringBuilder();
        outer:
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (c == escapeChar) {
                if (i + 1 < len) {
                    char nextChar = str.charAt(i + 1);
                    // a backslash before a listed char yields that char; before any other char it is dropped
                    for (int j = 0; escapeChars != null && j < escapeChars.length; j++) {
                        if (nextChar == escapeChars[j]) {
                            if (nextChar == 'r') {
                                tmp.append('\r');
                            } else if (nextChar == 'n') {
                                tmp.append('\n');
                            } else {
                                tmp.append(nextChar);
                            }
                            i++;
                            continue outer;
                        }
                    }
                    // i is not advanced here, so the character after the dropped backslash is read
                    // on the next pass and can still act as a delimiter.
                    continue;
                }
                // A backslash that is the last character is kept as is.
                tmp.append(c);
            } else if (c == delimiter) {
                collection.add(tmp.toString());
                tmp.delete(0, tmp.length());
            } else {
                tmp.append(c);
            }
        }
        // Adds the text after the last delimiter, even when it is empty, so a trailing delimiter
        // gives a final empty element.
        collection.add(tmp.toString());
        return collection;
    }

    /**
     * Puts a backslash before each listed character and writes carriage return and newline as
     * backslash-r and backslash-n. A carriage return or newline that is not listed is dropped
     * entirely, because the final append skips both. A null str gives an empty string.
     */
    public static String escape(String str, char[] escapeChars) {
        StringBuilder tmpStr = new StringBuilder();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                for (int j = 0; escapeChars != null && j < escapeChars.length; j++) {
                    if (c == escapeChars[j]) {
                        if (c == '\r') {
                            tmpStr.append('\\').append('r');
                        } else if (c == '\n') {
                            tmpStr.append('\\').append('n');
                        } else {
                            tmpStr.append('\\');
                        }
                    }
                }
                if (c != '\r' && c != '\n') {
                    tmpStr.append(c);
                }
            }
        }
        return tmpStr.toString();
    }

    public static boolean isBlank(String str) {
        // trim strips all characters up to and including the space, so a string of only tabs and
        // spaces counts as blank.
        return str == null || "".equals(str.trim());
    }

    public static String decodeString(String instr) {
        if (instr == null) {
            return null;
        }
        try {
            byte[] resultBytes = CodecUtil.decodeBytes(instr.getBytes("UTF-8"));
            if (resultBytes != null) {
                return new String(resultBytes, "UTF-8");
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }
}
