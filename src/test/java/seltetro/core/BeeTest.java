package seltetro.core;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.tencent.transfer.sdk.access.ILogicObsv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.wifi.AirWifiManager;
import standin.wifi.WifiAir;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sender's half that needs no peer (the radio stand-in: one phone per JVM). */
@RunWith(RobolectricTestRunner.class)
public class BeeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void releaseBeeOpensTheHotspotAndTheControlServerAndCallBackBeeClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.newPhone(app);
        File air = tmp.newFolder("air");
        final AirWifiManager radio = WifiAir.install(app, air, "127.0.0.1");
        BeeBeeEngine engine = BeeBeeEngine.getInstance(app);
        engine.init();
        final List<String> got = new CopyOnWriteArrayList<String>();
        engine.bindObsv(new ILogicObsv() {
            @Override
            public void notifyMessage(Message msg) {
                // Formatting as "what obj" lets each wait below match a message and its payload
                // with one string, such as "1017 8088".
                got.add(msg.what + " " + msg.obj);
            }
        });
        assertTrue(got.toString(), Host.idleUntil(() -> got.contains("10 null")));

        Bee bee = engine.getBee();
        bee.releaseBee();
        assertTrue(got.toString(), Host.idleUntil(() -> got.contains("27 null") && got.contains("1017 8088")));
        assertTrue(radio.isWifiApEnabled());
        assertTrue(Arrays.toString(air.list()), new File(air, "ap-127.0.0.1.properties").exists());
        assertTrue(bee.scanfHoneyComb().isEmpty());

        bee.callBackBee(); // no receiver joined: the hotspot closes
        assertTrue(Host.idleUntil(() -> !radio.isWifiApEnabled()));
    }
}
