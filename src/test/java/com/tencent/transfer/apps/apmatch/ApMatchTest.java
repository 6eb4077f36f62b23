/*
 * Drives both halves of AP matching under Robolectric, with WifiAir keeping hotspots as properties
 * files in a temporary folder. First a HotspotManager opens a hotspot, and the test reads the ssid
 * it wrote. Then the test writes another phone's file, starts an ApMatcher, and waits for it to
 * list and join that hotspot. Callbacks from both objects only append strings to events, and
 * BackgroundTestHost.await polls that list.
 */
package com.tencent.transfer.apps.apmatch;

import static org.junit.Assert.assertTrue;

import com.tencent.transfer.apps.hotspot.HotspotManager;
import com.tencent.transfer.background.BackgroundTestHost;
import com.tencent.transfer.sdk.common.ApMessage;
import com.tencent.transfer.sdk.common.UserNameHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import standin.wifi.WifiAir;

/**
 * AP matching over background app 8192 on the Wi-Fi stand-in: the sender's hotspot goes up under
 * its encoded name; a receiver finds a sender's hotspot in its scans and joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApMatchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Synchronized because the callbacks may run on background threads while the test thread polls
     * the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void senderOpensItsHotspotAndReceiverFindsAndJoinsOne() throws Exception {
        File air = tmp.newFolder("air");
        WifiAir.install(RuntimeEnvironment.getApplication(), air, "127.0.0.2");
        BackgroundTestHost.start();

        HotspotManager hotspot = new HotspotManager(ok -> events.add("ap " + ok));
        hotspot.openAp();
        BackgroundTestHost.await(() -> events.contains("ap true"), events);
        String ssid = "tCTf1-" + UserNameHelper.getEncodedUserName();
        assertTrue(ssid, ssid.equals(read(new File(air, "ap-127.0.0.2.properties")).getProperty("ssid")));
        hotspot.closeAp();

        // Another phone's hotspot in the air.
        Properties other = new Properties();
        other.setProperty("ssid", "tCTf1-c2VuZGVy");
        other.setProperty("bssid", "02:00:7f:00:00:01");
        other.setProperty("address", "127.0.0.1");
        File sender = new File(air, "ap-127.0.0.1.properties");
        try (OutputStream out = new FileOutputStream(sender)) {
            other.store(out, null);
        }
        ApMatcher matcher = new ApMatcher(new ApStatusListener() {
            @Override
            public void onDeviceListChanged(List<String> names) {
                events.add("found " + names);
            }

            @Override
            public void onMatchSuccess(String ip, int port) {
                events.add("joined " + ip + " " + port);
            }

            @Override
            public void onMatchFail(ApMessage error) {
                events.add("failed " + error);
            }
        });
        matcher.start();
        // The other phone keeps its hotspot fresh while the receiver waits.
        BackgroundTestHost.await(() -> sender.setLastModified(System.currentTimeMillis())
                && events.contains("found [tCTf1-c2VuZGVy]"), events);
        // The name passed is the ssid reported earlier through onDeviceListChanged.
        matcher.connect("tCTf1-c2VuZGVy");
        BackgroundTestHost.await(() -> sender.setLastModified(System.currentTimeMillis())
                && events.contains("joined 127.0.0.2 8124"), events);
        matcher.stop();
    }

    /**
     * Loads a properties file like the ones WifiAir keeps for each hotspot.
     */
    private static Properties read(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }
}
