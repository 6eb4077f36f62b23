/*
 * Computes MD5 digests of strings, encoded as UTF-8, or of raw bytes, and renders them as
 * uppercase hex. An encoding or digest-lookup failure is logged and yields null. Because
 * toHexString passes null through, both hex helpers return null in that case instead of throwing.
 */
package com.tencent.wscl.common;

import com.tencent.wscl.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Md5Util {
    /**
     * Holds lowercase digits; the finished string is uppercased afterwards.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static byte[] md5Bytes(String strInput) {
        try {
            byte[] md5Bytes = md5Digest(strInput.getBytes("UTF-8"));
            return md5Bytes;
        } catch (UnsupportedEncodingException e) {
            Logger.error("MD5Util", e.getMessage());
            return null;
        }
    }

    public static byte[] md5Digest(byte[] bytes) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(bytes);
            return digester.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.error("MD5Util", "encrypt():" + e.toString());
            return null;
        }
    }

    public static String toHexString(byte[] b) {
        if (null == b) {
            return null;
        }
        // Each byte adds exactly two characters, so this capacity always leaves room to spare.
        StringBuilder sb = new StringBuilder(b.length * 3);
        for (byte b2 : b) {
            // Masking with 255 maps a negative byte into 0 to 255, so -1 becomes 255, whose high
            // and low nibbles both pick f.
            int bt = b2 & 255;
            sb.append(HEX_DIGITS[bt >> 4]);
            sb.append(HEX_DIGITS[bt & 15]);
        }
        // Uppercasing gives, for example, 0AF0 for the bytes 0x0A and 0xF0.
        return sb.toString().toUpperCase(Locale.US);
    }

    public static String md5Hex(String strInput) {
        return toHexString(md5Bytes(strInput));
    }

    public static String md5HexOfBytes(byte[] buffer) {
        byte[] md5 = md5Digest(buffer);
        return toHexString(md5);
    }
}
