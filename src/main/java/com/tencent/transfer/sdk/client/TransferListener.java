/*
 * Receives transfer status updates for a BaseShiftLogic. Each update is timed per data type and
 * forwarded to the owner's observer as message code 9, and the all-end status first triggers the
 * owner's detail, memory and result reporting.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.transfer.background.transferback.TransferStatusListener;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferState;
import com.tencent.wscl.util.Logger;

import java.util.HashMap;
import java.util.Map;

class TransferListener implements TransferStatusListener {

    final BaseShiftLogic owner;

    long transferStartTime;

    Map dataCosts;

    TransferListener(BaseShiftLogic owner) {
        this.owner = owner;
        Logger.d("BaseShiftLogic", "new TransferListener()");
        dataCosts = new HashMap();
    }

    @Override
    public void onStatus(TransferStatusMsg msg) {

        switch (msg.getStatus()) {
            case TRANSFER_ALL_END:
                owner.uploadTransferDetail(dataCosts, msg);
                owner.reportMemoryUsage(msg);
                owner.handleTransferEnd(msg);
                break;
            default:
                break;
        }

        // Runs for every status after any end handling, so the all-end message reaches the
        // observer only after onTransferEnd has returned.
        recordDataCost(msg);
        owner.sendMessage(9, msg);
    }

    private void recordDataCost(TransferStatusMsg msg) {
        if (msg.getStatus() == UTransferState.TRANSFER_DATA_BEGIN) {
            transferStartTime = System.currentTimeMillis();
            Logger.i("BaseShiftLogic", "cost time cal TRANSFER_DATA_BEGIN " + msg.getDataType());
        } else if (msg.getStatus() == UTransferState.TRANSFER_DATA_END) {
            // The cast applies to the millisecond difference before dividing, so 2500 ms gives 2
            // seconds. A repeated data type overwrites its earlier cost, and one start time is
            // shared by all types.
            int cost = (int) (System.currentTimeMillis() - this.transferStartTime) / 1000;
            dataCosts.put(msg.getDataType(), cost);
            Logger.i("BaseShiftLogic", "cost time cal TRANSFER_DATA_END " + msg.getDataType()
                    + "cost=" + cost);
        }
    }
}
