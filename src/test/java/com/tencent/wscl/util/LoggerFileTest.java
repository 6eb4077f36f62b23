/*
 * Points Logger at a file under the app's files folder, with encryption on and the level at INFO,
 * and writes an info, a debug and an error line. It then parses the file by hand: each record is a
 * 4-byte length, decoded with ByteCodec, followed by that many bytes of cipher text that
 * EncryptTool.decryptToString turns back into one line.
 */
package com.tencent.wscl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.wscl.common.ByteCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Logger writes its file encrypted, one length-prefixed record per line. Logger looks at the
 * storage once, when it is loaded: this class has a sandbox (and so a Logger) of its own, loaded
 * after the storage is mounted, as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.wscl.util.Logger")
public class LoggerFileTest {

    @Test
    public void encryptedLogFileReadsBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log/b/test.log");
        // Removes a file left from an earlier run, so only this test's records are read.
        file.delete();
        Logger.setLogFilePath(file.getPath());
        Logger.setLogFileSwitch(true);
        Logger.setLogEncrypt(true);
        Logger.setLogLevel(android.util.Log.INFO);

        Logger.info("Transfer", "started 名前");
        Logger.debug("Transfer", "below the level");
        Logger.error("Transfer", "failed", new IllegalStateException("boom"));

        byte[] data = Files.readAllBytes(file.toPath());
        // Read byte for byte as ISO-8859-1, the plain message appears nowhere in the file.
        assertFalse(new String(data, StandardCharsets.ISO_8859_1).contains("started"));
        List<String> lines = new ArrayList<>();
        for (int at = 0; at < data.length; ) {
            // For example, a record of 48 cipher bytes has length bytes that decode to 48, cipher
            // at bytes 4 to 51, and the next record starting at 52.
            int len = ByteCodec.decodeInt(Arrays.copyOfRange(data, at, at + 4));
            byte[] cipher = Arrays.copyOfRange(data, at + 4, at + 4 + len);
            lines.add(EncryptTool.decryptToString(cipher));
            at += 4 + len;
        }
        // Only two lines, because the debug call is below INFO and is not written.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains(" I\tTransfer : ") && lines.get(0).endsWith("started 名前\r\n"));
        // The error line puts the message directly before the exception's text, with no separator.
        assertTrue(lines.get(1), lines.get(1).contains(" E\tTransfer : ") && lines.get(1).contains("failedjava.lang.IllegalStateException: boom"));
    }
}
