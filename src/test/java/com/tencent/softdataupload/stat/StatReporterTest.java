/*
 * Checks under Robolectric that usage records stay in the local store until an upload succeeds,
 * and that a store with the wrong table shape is replaced. Each test points
 * ServerUrls.SERVER_PROPERTY at a port with no listener so that uploads fail, starts the engine,
 * which writes its own record, and adds more with StatReporter.record. The store is polled through
 * SoftwareUseInfoDao because a worker writes the rows. clearServer removes the property after each
 * test.
 */
package com.tencent.softdataupload.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.softdataupload.store.dao.SoftUseInfoEntity;
import com.tencent.softdataupload.store.dao.SoftwareUseInfoDao;
import com.tencent.transfer.apps.serverinteract.ServerUrls;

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
import java.util.List;

import seltetro.core.BeeBeeEngine;
import seltetro.core.Host;
import standin.server.MakerServer;

/** Usage statistics are kept on the phone, uploaded, and removed only after the server took them. */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearServer() {
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    @Test
    public void recordsStayUntilAnUploadSucceeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing listening on this port, the upload below cannot reach a server, so the
        // records must stay.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort());
        Host.newPhone(app);
        BeeBeeEngine.getInstance(app).init(); // records 399127
        StatReporter.record(399139);
        StatReporter.record(399139);
        StatReporter.upload();
        // Three rows: the engine's own record plus the two identical 399139 records, so duplicates
        // are stored separately.
        List<SoftUseInfoEntity> rows = waitForRows(app, 3);
        assertEquals(3, rows.size());

        File keep = tmp.newFolder("server");
        // Port 0 lets the server pick a free port; server.url() then gives the address the
        // property is pointed at.
        MakerServer server = MakerServer.start(tmp.newFile("data.json"), keep, "127.0.0.1", 0);
        try {
            System.setProperty(ServerUrls.SERVER_PROPERTY, server.url());
            StatReporter.upload();
            // Zero rows after this upload shows that the records are removed only once a server
            // has taken them.
            assertEquals(0, waitForRows(app, 0).size());
            File[] kept = new File(keep, "stats").listFiles();
            // All three records are expected together in a single file in the server's stats
            // folder.
            assertEquals(1, kept.length);
            String text = new String(Files.readAllBytes(kept[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("399127") && text.contains("399139"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aStoreWithoutTheExpectedColumnsIsRebuilt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File store = app.getDatabasePath("soft_data_upload_sdk_log.db");
        store.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(store, null)) {
            // A table with only an _id column, marked version 4 and created before init, so the
            // store has to be rebuilt for the two records below to be written.
            old.execSQL("CREATE TABLE software_use_info (_id INTEGER PRIMARY KEY)");
            old.setVersion(4);
        }
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort());
        Host.newPhone(app);
        BeeBeeEngine.getInstance(app).init(); // records 399127
        StatReporter.record(399139);
        assertEquals(2, waitForRows(app, 2).size());
    }

    /**
     * Binds port 0 to get a free port and closes the socket on return, so the port is normally
     * left with no listener.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The stored rows once there are as many as expected (the worker writes them), or after 10 s. */
    private static List<SoftUseInfoEntity> waitForRows(final Application app, final int expected) throws Exception {
        Host.idleUntil(() -> new SoftwareUseInfoDao(app).getAllLogs().size() == expected);
        return new SoftwareUseInfoDao(app).getAllLogs();
    }
}
