/*
 * Drives the upload through two server settings: first a port that nothing listens on, then a
 * MakerServer on a free port. The test polls with Host.idleUntil because the packing, sending and
 * clearing finish off the test thread. The server property is cleared after each test so later
 * tests see no stale server.
 */
package com.tencent.transfer.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.transfer.apps.serverinteract.ServerUrls;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.wscl.util.EncryptedLogWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import seltetro.core.Host;
import standin.server.MakerServer;

/**
 * The SDK's encrypted log goes up as SoftUseInfoUploadLogic sends it (LogFileManager on the
 * upload service's thread): a failed upload keeps the packed log for later, the next upload sends
 * it to the log host (the server stand-in unpacks it) and removes it; after a good transfer the
 * current log is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearServer() {
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    @Test
    public void aFailedUploadIsKeptThenSentAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.newPhone(app);
        int closedPort;
        // The probe is closed before use, so nothing listens on closedPort and the first upload
        // must fail.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        // A release build: the SDK keeps its encrypted log in files/log/a, packed logs wait in b.
        LogicFactory.createBackgroundService().initForSdk(app, true);
        File current = new File(app.getFilesDir(), "log/a");
        File pending = new File(app.getFilesDir(), "log/b");
        EncryptedLogWriter.log("Transfer", "link dropped 名前");
        // Reading as ISO-8859-1 maps each byte to one char, so not finding the text shows it is
        // not stored as plain bytes.
        assertEquals(1, current.list().length);
        assertTrue(!new String(Files.readAllBytes(current.listFiles()[0].toPath()), StandardCharsets.ISO_8859_1)
                .contains("link dropped"));

        SoftUseInfoUploadLogic.uploadImportLog(true); // a failed transfer: no log host answers
        // The failed upload packs the current log into one pending file and empties the current
        // folder.
        assertTrue(Host.idleUntil(() -> current.list().length == 0 && pending.list().length == 1));
        assertTrue(pending.list()[0].endsWith(".logz"));

        File keep = tmp.newFolder("server");
        MakerServer server = MakerServer.start(tmp.newFile("data.json"), keep, "127.0.0.1", 0);
        try {
            System.setProperty(ServerUrls.SERVER_PROPERTY, server.url());
            SoftUseInfoUploadLogic.uploadImportLog(false); // the next chance (network change, alarm)
            // A good upload removes the packed file; the finally block stops the server even if
            // the wait fails.
            assertTrue(Host.idleUntil(() -> pending.list().length == 0));
        } finally {
            server.stop();
        }
        File[] uploads = new File(keep, "logs").listFiles();
        // Exactly one upload arrived, and it unpacks into one file that holds the plain line.
        assertEquals(1, uploads.length);
        File[] unpacked = uploads[0].listFiles();
        assertEquals(1, unpacked.length);
        String line = new String(Files.readAllBytes(unpacked[0].toPath()), StandardCharsets.UTF_8);
        // the plain log line, with the caller that wrote it
        assertTrue(line, line.contains("[E]Transfer : [") && line.contains("_link dropped 名前\r\n"));

        EncryptedLogWriter.log("Transfer", "done");
        SoftUseInfoUploadLogic.deleteImportantLog(); // a good transfer: the log is dropped
        // If files are left behind, the failure message lists them.
        assertTrue(Arrays.toString(current.list()), Host.idleUntil(() -> current.list().length == 0));
    }
}
