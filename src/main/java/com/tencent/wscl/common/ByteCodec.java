/*
 * Converts ints to and from four bytes, most significant byte first.
 */
package com.tencent.wscl.common;

/**
 * The 4-byte big-endian int form used for length prefixes (socket frames, log and local data
 * records); it is what DataInputStream.readInt reads.
 */
public class ByteCodec {

    public static byte[] intToBytes(int value) {
        // 258 gives {0, 0, 1, 2}; each byte cast keeps only the low eight bits of its shift.
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] encodeInt(int value) {
        return intToBytes(value);
    }

    /**
     * Reads the first four bytes.
     */
    public static int decodeInt(byte[] b) {
        // Masking with 255 stops a negative byte from spreading sign bits, so {0, 0, 1, 2} gives
        // 258.
        return (b[0] & 255) << 24 | (b[1] & 255) << 16 | (b[2] & 255) << 8 | (b[3] & 255);
    }
}
