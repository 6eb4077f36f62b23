/*
 * Puts a sender's hotspot into a shared temporary folder and then starts a receiver phone at
 * another loopback address over the same folder. It checks that scanfBee reports the sender's name
 * as message 1. The hotspot's SSID is a fixed prefix plus the encoded name bytes, and the expected
 * message shows the decoded name inside a list. The observer writes each message as "what obj"
 * into got, which Host.idleUntil polls.
 */
package seltetro.core;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.wifi.WifiConfiguration;
import android.os.Message;

import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.wscl.common.CodecUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.wifi.AirWifiManager;
import standin.wifi.WifiAir;

/** The receiver's half that needs no peer: it finds the senders around it (one phone per JVM). */
@RunWith(RobolectricTestRunner.class)
public class HoneyCombTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> got = new CopyOnWriteArrayList<String>();

    @Test
    public void scanfBeeListsTheSendersInTheAirByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File air = tmp.newFolder("air");
        // A sender's hotspot in the air.
        final AirWifiManager sender = WifiAir.install(app, air, "127.0.0.1");
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "tCTf1-" + CodecUtil.encode("Alice".getBytes("UTF-8"));
        sender.setWifiApEnabled(config, true);
        assertTrue(Host.idleUntil(() -> sender.isWifiApEnabled()));

        HoneyComb honeyComb = startReceiver(app, air);
        honeyComb.scanfBee();
        assertTrue(got.toString(), Host.idleUntil(() -> got.contains("1 [Alice]")));
        honeyComb.reset();
    }

    private HoneyComb startReceiver(Application app, File air) throws Exception {
        Host.newPhone(app);
        WifiAir.install(app, air, "127.0.0.2");
        BeeBeeEngine engine = BeeBeeEngine.getInstance(app);
        engine.init();
        engine.bindObsv(new ILogicObsv() {
            @Override
            public void notifyMessage(Message msg) {
                got.add(msg.what + " " + msg.obj);
            }
        });
        assertTrue(got.toString(), Host.idleUntil(() -> got.contains("10 null")));
        return engine.getHoneyComb();
    }
}
