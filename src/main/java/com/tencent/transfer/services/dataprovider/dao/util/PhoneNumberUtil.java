/*
 * Two static helpers for comparing phone numbers: stripNumber removes formatting characters and
 * formatNumber removes at most one leading prefix. Strip first and then format; for example, "+86
 * (10) 1234" strips to "+86101234" and then formats to "101234".
 */
package com.tencent.transfer.services.dataprovider.dao.util;

/**
 * Normalises phone numbers so that the same number written two ways compares equal.
 */
public class PhoneNumberUtil {

    /**
     * Prefixes are tried in array order and the first match wins. A number that is nothing but a
     * prefix is returned unchanged, because formatNumber needs a longer string.
     */
    private static final String[] PREFIXES = { "+86", "0086", "17951", "17911", "12593", "17909", "10193" };

    /**
     * Drops spaces, '-', '(' and ')'. Null gives "".
     */
    public static String stripNumber(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Only these four characters are removed; '+', dots and slashes are kept.
            if (c == ' ' || c == '-' || c == '(' || c == ')') {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Drops one leading country or IP-dialling prefix. Null gives "".
     */
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        for (String prefix : PREFIXES) {
            if (number.startsWith(prefix) && number.length() > prefix.length()) {
                return number.substring(prefix.length());
            }
        }
        return number;
    }
}
