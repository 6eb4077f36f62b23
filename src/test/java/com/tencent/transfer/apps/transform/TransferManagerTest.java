/*
 * Feeds TransferManager engine results built by hand and checks the TransferStatusMsg objects its
 * progress listener receives. newManager initialises it with fixed settings and a listener that
 * queues each message in out; the results come from TransferResult2's package-private factories,
 * called through reflection. drainUntilAllEnd then takes messages up to the first
 * TRANSFER_ALL_END, waiting up to 20 s for each, so a test fails rather than hangs when the end
 * never comes.
 */
package com.tencent.transfer.apps.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.transfer.sdk.access.TransferResult;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferDataType;
import com.tencent.transfer.sdk.access.UTransferRes;
import com.tencent.transfer.sdk.access.UTransferState;
import com.tencent.transfer.services.transfer.DataType;
import com.tencent.transfer.services.transfer.EngineResult;
import com.tencent.transfer.services.transfer.TransferItem;
import com.tencent.transfer.services.transfer.TransferResult2;
import com.tencent.transfer.services.transfer.TransferState;
import com.tencent.transfer.services.transfer.config.TransferStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The engine's results become the TransferStatusMsg stream the SDK's progress listener gets. */
@RunWith(RobolectricTestRunner.class)
public class TransferManagerTest {

    /**
     * Unbounded and thread-safe, since the listener may be called from a thread other than the
     * test's.
     */
    private final LinkedBlockingQueue<TransferStatusMsg> out = new LinkedBlockingQueue<TransferStatusMsg>();

    @Test
    public void engineResultsBecomeStatusMessagesUpToAllEnd() throws Exception {
        TransferManager manager = newManager();
        manager.onResult(progress(TransferState.ETState_ALL_BEGIN, DataType.DATATYPE_NONE, 0, 0, 0, null));
        manager.onResult(progress(TransferState.ETSTATE_DATA_BEGIN, DataType.DATATYPE_CONTACT, 0, 0, 0, null));
        // Two progress steps for contacts; only the second, file b.vcf at 2 of 10, is checked
        // below.
        manager.onResult(progress(TransferState.ETSTATE_DATA_TRANSFERING, DataType.DATATYPE_CONTACT, 3, 1, 10, "a.vcf"));
        manager.onResult(progress(TransferState.ETSTATE_DATA_TRANSFERING, DataType.DATATYPE_CONTACT, 4, 2, 10, "b.vcf"));
        manager.onResult(progress(TransferState.ETSTATE_DATA_END, DataType.DATATYPE_CONTACT, 50, 0, 0, null));
        // The final result: success with sub-code 0 and one contact item whose counts are 7 added
        // and 9 succeeded.
        manager.onResult(end(EngineResult.ETRANSENGINE_SUCC, 0, item(DataType.DATATYPE_CONTACT, EngineResult.ETRANSENGINE_SUCC)));

        List<TransferStatusMsg> msgs = drainUntilAllEnd();
        assertEquals(UTransferState.TRANSFER_ALL_BEGIN, msgs.get(0).getStatus());
        assertEquals(UTransferState.TRANSFER_DATA_BEGIN, msgs.get(1).getStatus());
        assertEquals(UTransferDataType.TRANSFER_CONTACT, msgs.get(1).getDataType());
        // The loop searches the whole list rather than fixed positions, because the test does not
        // pin how many transferring messages come out.
        boolean sawFile = false;
        for (TransferStatusMsg m : msgs) {
            if (m.getStatus() == UTransferState.TRANSFER_DATA_TRANSFERING && "b.vcf".equals(m.getFileName())) {
                assertEquals(2, m.getCurrent());
                assertEquals(10, m.getTotal());
                assertEquals(UTransferDataType.TRANSFER_CONTACT, m.getDataType());
                sawFile = true;
            }
        }
        assertTrue(sawFile);
        TransferStatusMsg last = msgs.get(msgs.size() - 1);
        assertEquals(UTransferRes.TRANSFER_SUCC, last.getFinalResult());
        // key-1 is both the sync key given to setReleaseInfo and the one end() passes to the
        // engine result.
        assertEquals("key-1", last.getSyncKey());
        assertNull(last.getException());
        TransferResult contact = (TransferResult) last.getResult().get(0);
        assertEquals(UTransferDataType.TRANSFER_CONTACT, contact.getDataType());
        assertEquals(UTransferRes.TRANSFER_SUCC, contact.getResult());
        assertEquals(7, contact.getAddNum());
        assertEquals(9, contact.getSuccNum());
    }

    @Test
    public void afterStopOnlyTheCancelResultArrives() throws Exception {
        TransferManager manager = newManager();
        // stop() is called before any result, so the begin messages are expected to be dropped and
        // only the final cancel comes through.
        manager.stop();
        manager.onResult(progress(TransferState.ETState_ALL_BEGIN, DataType.DATATYPE_NONE, 0, 0, 0, null));
        manager.onResult(progress(TransferState.ETSTATE_DATA_BEGIN, DataType.DATATYPE_SMS, 0, 0, 0, null));
        manager.onResult(end(EngineResult.ETRANSENGINE_CANCEL, 6, item(DataType.DATATYPE_SMS, EngineResult.ETRANSENGINE_CANCEL)));

        List<TransferStatusMsg> msgs = drainUntilAllEnd();
        assertEquals(1, msgs.size());
        TransferStatusMsg last = msgs.get(0);
        assertEquals(UTransferRes.TRANSFER_CANCEL, last.getFinalResult());
        // The 6 is the sub-code passed to end() above.
        assertEquals(6, last.getCancelDataType());
        // end() attaches the text broken pipe to any result other than success, and the test
        // expects it to reach the message unchanged.
        assertEquals("broken pipe", last.getException());
        TransferResult sms = (TransferResult) last.getResult().get(0);
        assertEquals(UTransferDataType.TRANSFER_SMS, sms.getDataType());
        assertEquals(UTransferRes.TRANSFER_CANCEL, sms.getResult());
    }

    private TransferManager newManager() {
        TransferManager manager = new TransferManager();
        TransferSettings settings = new TransferSettings();
        settings.setDeviceInfo("imsi", "imei", "maker", "model");
        settings.setReleaseInfo("appkey", 31L, 2, "key-1");
        // init receives null for its first argument; these tests need only the settings.
        manager.init(null, settings);
        manager.setProgressListener(msg -> out.add(msg));
        return manager;
    }

    private List<TransferStatusMsg> drainUntilAllEnd() throws InterruptedException {
        List<TransferStatusMsg> msgs = new ArrayList<TransferStatusMsg>();
        while (true) {
            // A 20 s wait per message; a null poll means the stream ended early, and the assert
            // message reports how many messages came first.
            TransferStatusMsg m = out.poll(20, TimeUnit.SECONDS);
            assertTrue("no ALL_END after " + msgs.size() + " messages", m != null);
            msgs.add(m);
            if (m.getStatus() == UTransferState.TRANSFER_ALL_END) {
                return msgs;
            }
        }
    }

    /**
     * Counts 7 and 9 differ so that the assertions can tell addNum from succNum.
     */
    private static TransferItem item(DataType type, EngineResult result) {
        TransferItem item = new TransferItem();
        item.dataType = type;
        item.engineResult = result;
        item.addNum = 7;
        item.succNum = 9;
        return item;
    }

    // The engine builds its results through TransferResult2's package-private factories.
    private static TransferResult2 progress(TransferState state, DataType type, int progress, int current,
            int total, String file) throws Exception {
        // The factory is not public, so it is looked up by its exact parameter list and opened
        // with setAccessible; a changed signature fails here with NoSuchMethodException.
        Method m = TransferResult2.class.getDeclaredMethod("createResult", TransferState.class, DataType.class,
                int.class, int.class, int.class, String.class);
        m.setAccessible(true);
        return (TransferResult2) m.invoke(null, state, type, progress, current, total, file);
    }

    private static TransferResult2 end(EngineResult result, int subCode, TransferItem item) throws Exception {
        Method m = TransferResult2.class.getDeclaredMethod("createFullResult", TransferState.class, DataType.class,
                int.class, int.class, int.class, int.class, int.class, EngineResult.class, String.class, List.class,
                String.class, TransferStats.class);
        m.setAccessible(true);
        List<TransferItem> items = new ArrayList<TransferItem>();
        items.add(item);
        // Success carries no exception text; any other result gets broken pipe.
        String exception = result == EngineResult.ETRANSENGINE_SUCC ? null : "broken pipe";
        // Always an ALL_END result for DATATYPE_NONE; among the int arguments subCode goes second
        // and 100 third, with the rest zero.
        return (TransferResult2) m.invoke(null, TransferState.ETState_ALL_END, DataType.DATATYPE_NONE, 0, subCode,
                100, 0, 0, result, exception, items, "key-1", new TransferStats());
    }
}
