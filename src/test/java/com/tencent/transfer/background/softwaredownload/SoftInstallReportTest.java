/*
 * Drives the software-download background server through handleMessage with parcelled task
 * objects. A local JDK HttpServer, whose address goes into the ServerUrls system property, records
 * each request it receives as "path body" in reports. notices collects the what codes the handler
 * sends to its bound client. The results only show up after handleMessage returns, so every check
 * first polls with waitFor.
 */
package com.tencent.transfer.background.softwaredownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.qqpim.sdk.softuseinfoupload.processors.SoftInstallInfoDao;
import com.tencent.qqpim.sdk.softuseinfoupload.processors.SoftInstallInfoEntity;
import com.tencent.transfer.apps.serverinteract.ServerUrls;
import com.tencent.transfer.background.softwaredownload.download.object.DownloadSource;
import com.tencent.transfer.background.softwaredownload.download.object.OperateType;
import com.tencent.transfer.background.softwaredownload.download.object.SoftInstallReportOperateTaskObject;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Background app 8208: ADD keeps an install record; CHECK finds the installed package, reports it
 * to the server and removes the record and the downloaded APK; APP_EXIT says idle once.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftInstallReportTest {

    private static final String PKG = "com.example.game";

    private HttpServer server;
    /**
     * Written from the HTTP server's threads and read by the test thread, hence the copy-on-write
     * lists.
     */
    private final List<String> reports = new CopyOnWriteArrayList<String>();
    private final List<Integer> notices = new CopyOnWriteArrayList<Integer>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = app;
        // Port 0 picks a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends no response body; the request body has already been read in
            // full above.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Set before any task runs so that reports go to this server; tearDown clears it again, so
        // later tests don't inherit it.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void addKeepsTheRecordAndCheckReportsTheInstalledApp() throws Exception {
        BackgroundServer handler = new SoftwareDownloadServiceFactory().createServer();
        // Messages the handler sends back for app 8208 arrive here, and only their what codes are
        // kept.
        handler.bindClient(msg -> notices.add(msg.what), 8208);
        File apk = new File(app.getCacheDir(), "game.apk");
        assertTrue(apk.createNewFile());
        SoftInstallInfoDao dao = new SoftInstallInfoDao(app);

        handler.handleMessage(task(OperateType.ADD, entity(apk.getPath())));
        // The record reaches the DAO after handleMessage returns, so the test polls for it.
        waitFor(() -> dao.queryByPackageName(PKG).size() == 1);

        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.versionName = "1.2";
        installed.versionCode = 12;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = PKG;
        // CHECK looks for installed packages, so the package must be registered with the shadow
        // package manager before the task is sent.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // This entity carries no APK path, so the APK that is removed can only come from the
        // record stored by ADD.
        handler.handleMessage(task(OperateType.CHECK, entity(null)));
        waitFor(() -> !reports.isEmpty());

        // The body is form-encoded. The test checks only the leading p0 and p1 values and the
        // package, version name and version code fields.
        assertTrue(reports.get(0), reports.get(0).startsWith("/softinstall p0=4&p1=8&"));
        assertTrue(reports.get(0), reports.get(0).contains("&p3=" + PKG + "&p4=1.2&p5=12&"));
        assertTrue(dao.queryByPackageName(PKG).isEmpty());
        assertFalse(apk.exists());

        handler.handleMessage(task(OperateType.APP_EXIT, null));
        waitFor(() -> !notices.isEmpty());
        // The pause gives a second notice time to arrive, so the single-element check proves
        // APP_EXIT reports idle only once.
        Thread.sleep(300);
        assertEquals(Collections.singletonList(0x0101), notices);
    }

    private static SoftInstallInfoEntity entity(String apkPath) {
        SoftInstallInfoEntity e = new SoftInstallInfoEntity();
        e.packageName = PKG;
        e.versionName = "1.2";
        e.versionCode = 12;
        e.filePath = apkPath;
        e.softSrcType = DownloadSource.SOFTBOX_SOFT_LIST;
        return e;
    }

    /** The foreground sends the task as a parcel; the object is rebuilt through its CREATOR. */
    private static Message task(OperateType type, SoftInstallInfoEntity entity) {
        // The writes must follow the order CREATOR reads them: the operation ordinal first, then
        // the entity. setDataPosition(0) rewinds the parcel so reading starts from the beginning.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(type.ordinal());
        parcel.writeParcelable(entity, 0);
        parcel.setDataPosition(0);
        Message msg = Message.obtain();
        msg.what = 8208;
        msg.obj = SoftInstallReportOperateTaskObject.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has read what it needs.
        parcel.recycle();
        return msg;
    }

    /**
     * Unlike BackgroundTestHost.await, this loop does not idle the main looper, and it fails
     * through assertTrue after 10 s.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
