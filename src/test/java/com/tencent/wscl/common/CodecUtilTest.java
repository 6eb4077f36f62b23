/*
 * Checks that CodecUtil.encode keeps a 19-byte UTF-8 name within the 32 characters of a hotspot
 * name behind a six-character prefix and decodes back to the same bytes. Also checks that
 * StringUtil.decodeString gives MIME Base64 of a text's UTF-8 bytes, CR LF included.
 */
package com.tencent.wscl.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The device-name codec of the hotspot name and the vCard text form built on it. */
public class CodecUtilTest {

    @Test
    public void deviceNameFitsTheHotspotNameAndComesBack() {
        byte[] name = "Pixel 7 Pro 小米".getBytes(StandardCharsets.UTF_8); // 19 bytes
        String ssid = "tCTf1-" + CodecUtil.encode(name);
        assertTrue(ssid, ssid.length() <= 32);
        assertArrayEquals(name, CodecUtil.decode(ssid.substring("tCTf1-".length())));
        assertArrayEquals(name, CodecUtil.toBytes(CodecUtil.encode(name)));
        // Text the codec cannot read decodes to null instead of throwing.
        assertNull(CodecUtil.decode("not*base64!"));
    }

    @Test
    public void vCardTextFormDecodesToTheRecordText() {
        String body = "Hi,\r\nsee you at 8; ok?";
        String line = StringUtil.decodeString(body);
        assertEquals(body, new String(Base64.getMimeDecoder().decode(line), StandardCharsets.UTF_8));
        assertNull(StringUtil.decodeString(null));
    }
}
