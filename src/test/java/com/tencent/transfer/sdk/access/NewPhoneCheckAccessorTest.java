/*
 * Runs the new-phone check against a local MakerServer seeded with a JSON file. The file holds a
 * cloud config entry whose validity window spans the current time and whose command title names
 * "myhost", plus a newMachine result. The first checkNewPhone call must report a new phone with
 * tip style 1 and mark the SDK as running in SdkStateFile. A second call, made while that state is
 * in place, must report nothing.
 */
package com.tencent.transfer.sdk.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.tencent.transfer.apps.f.newphone.ResultCallback;
import com.tencent.transfer.apps.f.state.SdkStateFile;
import com.tencent.transfer.apps.serverinteract.ServerUrls;
import com.tencent.transfer.stubs.providers.SystemProviders;
import com.tencent.wscl.common.util.env.EnvironmentChecker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import seltetro.core.BeeBeeEngine;
import seltetro.core.Host;
import standin.server.MakerServer;

/** The new-phone check reads the cloud host config and remembers that it ran. */
@RunWith(RobolectricTestRunner.class)
public class NewPhoneCheckAccessorTest {

    /**
     * Gives the data file and the server folder a fresh directory for each test, deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearServer() {
        // Both properties are process-wide, and clearing them keeps the server URL and SDK mode
        // out of later tests.
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
        System.clearProperty(EnvironmentChecker.SDK_MODE_PROPERTY);
    }

    @Test
    public void aNewPhoneGetsTheTipStyleTheCloudConfigGivesItsHostOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SystemProviders.install();
        // Seconds, to match the JSON time fields; the entry runs from 60 s ago to 3600 s ahead.
        long now = System.currentTimeMillis() / 1000;
        File data = tmp.newFile("data.json");
        Files.write(data.toPath(), ("{\"cloudConfig\":[{\"time\":" + (now - 60) + ",\"validEndTime\":" + (now + 3600)
                + ",\"commands\":[{\"cmdid\":356,\"title\":\"other:1:1@@myhost:0:1\"}]}],"
                + "\"newMachine\":{\"result\":1}}").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick a free port, and url() then gives the address it actually
        // uses.
        MakerServer server = MakerServer.start(data, tmp.newFolder("server"), "127.0.0.1", 0);
        try {
            System.setProperty(ServerUrls.SERVER_PROPERTY, server.url());
            System.setProperty(EnvironmentChecker.SDK_MODE_PROPERTY, "true"); // the server tells a new phone
            Host.newPhone(app);
            BeeBeeEngine.getInstance(app).init();
            Activity activity = Robolectric.buildActivity(Activity.class).get();
            final List<String> results = new CopyOnWriteArrayList<String>();
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(boolean isNewPhone, int showTipsStyle) {
                    results.add(isNewPhone + " " + showTipsStyle);
                }
            };

            NewPhoneCheckAccessor.checkNewPhone(activity, "myhost", 1, true, callback);
            // Waits for both the callback and the state file, so neither assertion below can run
            // ahead of the work that sets it.
            Host.idleUntil(() -> results.size() == 1 && SdkStateFile.isSdkRunning());
            assertEquals("[true 1]", results.toString());
            assertTrue(SdkStateFile.isSdkRunning());

            // The state file says the SDK runs: a second check reports nothing.
            NewPhoneCheckAccessor.checkNewPhone(activity, "myhost", 1, true, callback);
            // A second callback could arrive late, so the looper is idled for about a second
            // before checking that the count is still one.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, results.size());
        } finally {
            server.stop();
        }
    }
}
