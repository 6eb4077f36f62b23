/*
 * Round-trips bytes and strings through EncryptTool, with the device key and with an explicit key.
 * It also fixes what a wrong key, cipher text cut short, null input and empty input give.
 */
package com.tencent.wscl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The device-wide encryption that packets, logs and local files go through. */
@RunWith(RobolectricTestRunner.class)
public class EncryptToolTest {

    @Before
    public void setUp() {
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void encryptThenDecryptGivesThePlainText() {
        // Lengths below, at and above 4 show the cipher length comes out a multiple of 4 each
        // time, and 1000 covers a long input.
        for (int len : new int[] {1, 3, 4, 5, 1000}) {
            byte[] plain = new byte[len];
            for (int i = 0; i < len; i++) {
                // The fill depends on len; for len 3 it gives 3, 10, 17.
                plain[i] = (byte) (i * 7 + len);
            }
            byte[] cipher = EncryptTool.encrypt(plain);
            assertEquals(0, cipher.length % 4);
            // The cipher's first len bytes differ from the plain ones, so the data is not passed
            // through as is.
            assertFalse(Arrays.equals(plain, Arrays.copyOf(cipher, len)));
            assertArrayEquals(plain, EncryptTool.decrypt2(cipher));
            assertArrayEquals(plain, EncryptTool.decryptWithKey(EncryptTool.encryptWithKey(plain, EncryptTool.getKey()),
                    EncryptTool.getKey()));
        }
        assertEquals("名前 name", EncryptTool.decryptToString(EncryptTool.encryptString("名前 name")));
    }

    @Test
    public void otherKeysAndBrokenCipherTextDoNotDecrypt() {
        byte[] plain = "a secret of some length".getBytes(StandardCharsets.UTF_8);
        byte[] other = new byte[16];
        byte[] cipher = EncryptTool.encryptWithKey(plain, other);
        // Decrypting with another key gives bytes other than the plain text, not null.
        assertFalse(Arrays.equals(plain, EncryptTool.decryptWithKey(cipher, EncryptTool.getKey())));
        // Cipher text one byte short gives null, null input gives null, and empty input gives
        // empty output.
        assertNull(EncryptTool.decryptWithKey(Arrays.copyOf(cipher, cipher.length - 1), other));
        assertNull(EncryptTool.encryptWithKey(null, other));
        assertEquals(0, EncryptTool.decryptWithKey(new byte[0], other).length);
    }
}
