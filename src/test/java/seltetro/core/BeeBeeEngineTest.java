/*
 * Drives BeeBeeEngine on one Robolectric phone: obs copies every message it receives into got, and
 * the tests wait with Host.idleUntil until a message with a given what appears. startSdk resets
 * the singletons, runs init and only then binds obs, and waits for message 10. The first test
 * shows that 10 comes only from a binding made after init. The other tests then call scanfData
 * with rows in the system providers, or scanfBee with airplane mode on. They check message 11's
 * counts, or that message 26 arrives and message 1 does not.
 */
package seltetro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Settings;

import com.tencent.transfer.apps.datacount.DataNumObject;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.transfer.stubs.providers.SystemProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The engine's start, the data count and the airplane-mode check: one phone, no radio needed. */
@RunWith(RobolectricTestRunner.class)
public class BeeBeeEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * CopyOnWriteArrayList because messages may be added while the test iterates got in has.
     */
    private final List<Message> got = new CopyOnWriteArrayList<Message>();
    private final ILogicObsv obs = new ILogicObsv() {
        @Override
        public void notifyMessage(Message msg) {
            // Stores a new Message holding the same what, args and obj, rather than the one passed
            // in, so got does not keep that object.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            got.add(copy);
        }
    };

    @Test
    public void initAndBindStartTheBackgroundServiceAndSendMessage10() throws Exception {
        Host.newPhone(app);
        BeeBeeEngine engine = BeeBeeEngine.getInstance(app);
        assertNull("no Bee before init", engine.getBee());
        assertNull("no HoneyComb before init", engine.getHoneyComb());
        engine.bindObsv(obs); // before init: dropped
        engine.init();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());

        engine.bindObsv(obs);
        assertTrue(Host.idleUntil(() -> has(10)));
        // A binding made after init reaches both the Bee and the HoneyComb as mOutterObvs.
        assertSame(obs, engine.getBee().mOutterObvs);
        assertSame(obs, engine.getHoneyComb().mOutterObvs);
    }

    @Test
    public void scanfDataSendsMessage11WithThePhonesCounts() throws Exception {
        // Installed first so the inserts below go to providers that the data count reads.
        SystemProviders.install();
        insert(Uri.parse("content://sms"), "address", "10086", "body", "hi", "type", 1, "date", 1700000000000L);
        insert(Uri.parse("content://sms"), "address", "10010", "body", "yo", "type", 2, "date", 1700000100000L);
        for (int i = 0; i < 3; i++) {
            insert(CallLog.Calls.CONTENT_URI, "number", "1380013800" + i, "date", 1700000000000L + i, "duration", 5, "type", 1);
        }
        insert(Uri.parse("content://browser/bookmarks"), "title", "Example", "url", "https://example.com/", "bookmark", 1);

        startSdk().getBee().scanfData();
        assertTrue("no message 11", Host.idleUntil(() -> has(11)));
        // If several messages 11 arrive, the loop keeps the last one in got.
        Map<Integer, DataNumObject> map = null;
        for (Message m : got) {
            if (m.what == 11) {
                map = (Map<Integer, DataNumObject>) m.obj;
            }
        }
        // The inserts match the counts at keys 2, 3 and 4: two SMS rows, three call log rows and
        // one bookmark. Keys 1 and 5 had nothing inserted and count 0.
        assertEquals(0, map.get(1).num);
        assertEquals(2, map.get(2).num);
        assertEquals(3, map.get(3).num);
        assertEquals(1, map.get(4).num);
        assertEquals(0, map.get(5).num);
    }

    @Test
    public void scanfBeeInAirplaneModeOnAModelWithoutWifiThenSends26() throws Exception {
        // Both settings are made before startSdk, so they are in place when the engine starts.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        ShadowBuild.setModel("XT928");
        startSdk().getHoneyComb().scanfBee();
        assertTrue(got.toString(), Host.idleUntil(() -> has(26)));
        // Message 1 must not appear; HoneyCombTest shows message 1 carrying the list of senders
        // found.
        assertTrue(got.toString(), !has(1));
    }

    /**
     * The order is needed: init before bindObsv, since a binding made before init is dropped.
     * Waiting for 10 makes sure the engine has answered the binding before the test calls into the
     * Bee or HoneyComb.
     */
    private BeeBeeEngine startSdk() throws Exception {
        Host.newPhone(app);
        BeeBeeEngine engine = BeeBeeEngine.getInstance(app);
        engine.init();
        engine.bindObsv(obs);
        assertTrue(Host.idleUntil(() -> has(10)));
        return engine;
    }

    /**
     * Iterates a snapshot of got, so messages added during the loop do not disturb it.
     */
    private boolean has(int what) {
        for (Message m : got) {
            if (m.what == what) {
                return true;
            }
        }
        return false;
    }

    /**
     * keyValues alternates column name and value, and each value is stored as its String form, so
     * dates and numbers go in as text. An odd-length array throws on the missing last value.
     */
    private void insert(Uri uri, Object... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        app.getContentResolver().insert(uri, values);
    }
}
