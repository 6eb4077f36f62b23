/*
 * Builds the received side of a transfer with no peer. Rows are written on one phone and read out
 * in batches through the SMS and call log providers. After newPhone, the batches are written
 * through fresh providers and wrapped in TransferResults. A TRANSFER_ALL_END message with those
 * results goes to HoneyComb.saveData. The test waits until the last progress message is ALL_END.
 * It then compares the new phone's rows with the rows read before the switch. A duplicate of the
 * two rows the new phone already held would make the lists differ.
 */
package seltetro.core;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.provider.CallLog;

import com.tencent.transfer.background.BackgroundTestHost;
import com.tencent.transfer.sdk.access.TransferResult;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferState;
import com.tencent.transfer.services.dataprovider.PhoneDataHelper;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.IDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * After ALL_END the receiver's HoneyComb hands the received records to the import logic
 * (saveData: ImportLogicImpl, background app 8196); the save observer follows the import, and
 * records the new phone already has are not added twice.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

    private static final Uri SMS = Uri.parse("content://sms");
    /**
     * Only these columns take part in the before-and-after comparison.
     */
    private static final String[] CALL_COLUMNS = {"number", "date", "duration", "type"};
    private static final String[] SMS_COLUMNS = {"address", "body", "type", "date"};

    private final List<TransferStatusMsg> progress = new CopyOnWriteArrayList<TransferStatusMsg>();

    @Test
    public void receivedRecordsAreImportedOnceAndTheSaveObserverFollows() throws Exception {
        BackgroundTestHost.start();
        PhoneDataHelper phone = new PhoneDataHelper();
        // Kept as arrays so the same row can be inserted on both phones.
        Object[] call = {"number", "13800138000", "date", 1700000000000L, "duration", 65, "type", 1};
        Object[] sms = {"address", "10086", "body", "hello", "type", 1, "date", 1700000000000L, "read", 1};
        phone.insert(CallLog.Calls.CONTENT_URI, call);
        // This call and the second SMS below (type 2) are the rows the new phone lacks, so the
        // import has to add exactly these two.
        phone.insert(CallLog.Calls.CONTENT_URI, "number", "10086", "date", 1700000500000L, "duration", 0, "type", 3);
        phone.insert(SMS, sms);
        phone.insert(SMS, "address", "10010", "body", "bye", "type", 2, "date", 1700000100000L, "read", 1);
        List<List<String>> sentCalls = phone.rows(CallLog.Calls.CONTENT_URI, CALL_COLUMNS, null, "date");
        List<List<String>> sentSms = phone.rows(SMS, SMS_COLUMNS, null, "date");
        // Read while the first phone's rows are present; these batches are what the new phone
        // receives.
        List<Object> callBatches = PhoneDataHelper.readAll(phone.provider(DataType.DATA_CALLLOG, 1, 200, null), 1);
        List<Object> smsBatches = PhoneDataHelper.readAll(phone.provider(DataType.DATA_SMS, 1, 200, null), 1);

        // The new phone already has the first call and the first message.
        phone.newPhone();
        phone.insert(CallLog.Calls.CONTENT_URI, call);
        phone.insert(SMS, sms);
        TransferStatusMsg allEnd = new TransferStatusMsg();
        allEnd.setStatus(UTransferState.TRANSFER_ALL_END);
        allEnd.setResult(Arrays.asList(received(phone, DataType.DATA_CALLLOG, callBatches),
                received(phone, DataType.DATA_SMS, smsBatches)));

        // The observer casts obj to TransferStatusMsg, so every progress message is expected to
        // carry one.
        HoneyComb.getInstance(phone.context).saveData(allEnd, msg -> progress.add((TransferStatusMsg) msg.obj));
        // Looks at the last entry, so the wait ends on the final ALL_END rather than on any
        // earlier message.
        BackgroundTestHost.await(() -> !progress.isEmpty()
                && progress.get(progress.size() - 1).getStatus() == UTransferState.TRANSFER_ALL_END, "import end");

        // Equal to the rows read before the switch: the rows already present were not added again,
        // and the missing ones were added.
        assertEquals(sentCalls, phone.rows(CallLog.Calls.CONTENT_URI, CALL_COLUMNS, null, "date"));
        assertEquals(sentSms, phone.rows(SMS, SMS_COLUMNS, null, "date"));
        // The import's progress: all begin, each type to its end (the types run side by side), all end ok.
        List<String> ended = new ArrayList<String>();
        for (TransferStatusMsg m : progress) {
            if (m.getStatus() == UTransferState.TRANSFER_DATA_END) {
                ended.add(m.getDataType().name());
            }
        }
        // Sorted because the two types may finish in either order.
        ended.sort(null);
        assertEquals(Arrays.asList("TRANSFER_CALLLOG", "TRANSFER_SMS"), ended);
        assertEquals(UTransferState.TRANSFER_ALL_BEGIN, progress.get(0).getStatus());
        assertEquals(1, progress.get(progress.size() - 1).getResultCode());
    }

    /** What the receiving engine reports for one type: its provider wrote the batches to local files. */
    private static TransferResult received(PhoneDataHelper phone, DataType type, List<Object> batches) {
        // A fresh provider on the current phone, so writeAll stores the batches there and its
        // local operate detail lists what was written.
        IDataProvider provider = phone.provider(type, 1, 200, null);
        PhoneDataHelper.writeAll(provider, batches);
        TransferResult result = new TransferResult();
        result.setLocalDataRecord(provider.getLocalOperateDetail().getItems());
        return result;
    }
}
