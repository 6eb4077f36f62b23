package com.tencent.transfer.services.softuseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.serverinteract.ServerUrls;
import com.tencent.transfer.ui.receive.SoftwareUserInfoReceive;
import com.tencent.transfer.ui.receive.TimeSchedulerReceiver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.net.ServerSocket;

import seltetro.core.Host;
import standin.server.MakerServer;

/** Broadcasts wake a process the SDK never started and upload the stats left on the phone. */
@RunWith(RobolectricTestRunner.class)
public class UploadReceiversTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearServer() {
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    @Test
    public void aFailedAlarmUploadArmsTheNextAlarmAndANetworkChangeUploadsAndClears() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Host.newPhone(app);
        AppContextHolder.appContext = null; // a cold process: initForSdk never ran
        SoftUseInfoEntity left = new SoftUseInfoEntity();
        left.setFeatureId(90009);
        left.setTime(1);
        left.setCurrentTime(System.currentTimeMillis());
        assertTrue(new SoftUseInfoDao(app).addLog(left));
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        new TimeSchedulerReceiver().onReceive(app, new Intent().putExtra("INTENT_KEY_BACKGROUND_TYPE", 0));
        assertTrue(Host.idleUntil(() -> alarms.peekNextScheduledAlarm() != null));
        Intent next = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(TimeSchedulerReceiver.class.getName(), next.getComponent().getClassName());
        assertEquals(1, new SoftUseInfoDao(app).getAllLogs().size());

        File keep = tmp.newFolder("server");
        MakerServer server = MakerServer.start(tmp.newFile("data.json"), keep, "127.0.0.1", 0);
        try {
            System.setProperty(ServerUrls.SERVER_PROPERTY, server.url());
            new SoftwareUserInfoReceive().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(Host.idleUntil(() -> new SoftUseInfoDao(app).getAllLogs().isEmpty()));
            assertEquals(1, new File(keep, "softusage").list().length);
            assertTrue(Host.idleUntil(() -> alarms.peekNextScheduledAlarm() == null));
            assertNotNull(AppContextHolder.appContext);
        } finally {
            server.stop();
        }
    }
}
