// Stand-in for the native library libSync (loaded by com.tencent.tccsync.TccTeaEncryptDecrypt
// through NativeLibLoader), which is not in the tree. A Robolectric shadow registered in
// robolectric.properties (shadows=): TccTeaEncryptDecrypt stays as written, its static block
// still tries to load the library (and fails), and its three native methods land here.
// XXTEA (Wheeler and Needham's corrected block TEA) with a 16-byte key of this stand-in's own.
// Block layout: a 4-byte little-endian length of the plain text, the plain text, zero padding
// to a multiple of 4 bytes (at least 8); so the cipher text is a multiple of 4 bytes long.
package com.tencent.tccsync;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

@Implements(TccTeaEncryptDecrypt.class)
public class ShadowTccTeaEncryptDecrypt {
    private static final byte[] KEY = "libSync-stand-in".getBytes(StandardCharsets.US_ASCII);
    private static final int DELTA = 0x9E3779B9;

    @Implementation
    protected static byte[] getXXTccTeaEncryptDecryptKey() {
        return KEY.clone();
    }

    @Implementation
    protected static byte[] tccXXTeaEncrypt(byte[] plain, byte[] key) {
        if (plain == null || key == null) {
            return null;
        }
        int[] v = new int[Math.max(2, (plain.length + 7) / 4)];
        v[0] = plain.length;
        for (int i = 0; i < plain.length; i++) {
            v[1 + i / 4] |= (plain[i] & 255) << (8 * (i % 4));
        }
        encipher(v, words(key));
        return bytes(v);
    }

    /** Returns null for a cipher text that is not a whole number of blocks or decrypts to no valid length. */
    @Implementation
    protected static byte[] tccXXTeaDecrypt(byte[] cipher, byte[] key) {
        if (cipher == null || key == null || cipher.length % 4 != 0 || cipher.length < 8) {
            return null;
        }
        int[] v = new int[cipher.length / 4];
        for (int i = 0; i < cipher.length; i++) {
            v[i / 4] |= (cipher[i] & 255) << (8 * (i % 4));
        }
        decipher(v, words(key));
        int len = v[0];
        if (len < 0 || len > cipher.length - 4) {
            return null;
        }
        byte[] all = bytes(v);
        byte[] plain = new byte[len];
        System.arraycopy(all, 4, plain, 0, len);
        return plain;
    }

    private static int[] words(byte[] key) {
        int[] k = new int[4];
        for (int i = 0; i < Math.min(16, key.length); i++) {
            k[i / 4] |= (key[i] & 255) << (8 * (i % 4));
        }
        return k;
    }

    private static byte[] bytes(int[] v) {
        byte[] out = new byte[v.length * 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i / 4] >>> (8 * (i % 4)));
        }
        return out;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static void encipher(int[] v, int[] k) {
        int n = v.length;
        int rounds = 6 + 52 / n;
        int sum = 0;
        int z = v[n - 1];
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                int y = v[(p + 1) % n];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
        }
    }

    private static void decipher(int[] v, int[] k) {
        int n = v.length;
        int rounds = 6 + 52 / n;
        int sum = rounds * DELTA;
        int y = v[0];
        while (rounds-- > 0) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) {
                int z = v[(p + n - 1) % n];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            sum -= DELTA;
        }
    }
}
