/*
 * Turns bytes into unpadded Base64 text and back; every method passes null through as null.
 */
package com.tencent.wscl.common;

import java.util.Base64;

/**
 * The text codec for bytes: Base64 (standard alphabet, no padding, no line breaks). encode and
 * decode are inverses; the text fits a Wi-Fi network name after its "tCTf1-" prefix (a 19-byte
 * name gives 26 characters) and the ";ENCODING=BASE64:" value of a vCard line.
 */
public class CodecUtil {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // Unpadded output still decodes, because the basic decoder accepts text with the padding
        // left off.
        return Base64.getEncoder().withoutPadding().encodeToString(data);
    }

    /**
     * Returns null for null or malformed text.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The bytes that a text made by encode stands for (for example a key passed in an intent
     * extra); null for null or malformed text.
     */
    public static byte[] toBytes(String text) {
        return decode(text);
    }

    /**
     * The codec's text form of raw bytes, as bytes (ASCII): what a vCard writer puts after
     * ";ENCODING=BASE64:".
     */
    public static byte[] decodeBytes(byte[] raw) {
        if (raw == null) {
            return null;
        }
        // Encodes rather than decodes: 3 bytes of raw become 4 ASCII bytes, and 19 bytes become
        // 26.
        return Base64.getEncoder().withoutPadding().encode(raw);
    }
}
