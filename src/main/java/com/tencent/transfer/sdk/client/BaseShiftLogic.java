/*
 * Base for transfer sessions. A TransferListener feeds it status, and when the whole transfer ends
 * it uploads per-type costs and memory figures, reports the result, releases the Wi-Fi lock and
 * then calls the subclass hook onTransferEnd. The role reported everywhere comes from
 * transferHelper, compared with ETransferTypeClinet for the client and ETransferTypeServer for the
 * server, so transferHelper must be set before any transfer status arrives.
 */
package com.tencent.transfer.sdk.client;

import android.content.Context;

import com.tencent.transfer.apps.transform.TransferType;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferRes;
import com.tencent.transfer.sdk.transfer.TransferLogic;
import com.tencent.transfer.services.transfer.config.TransferStats;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

import java.util.Map;

abstract class BaseShiftLogic extends BaseLogic {
    // background service
    protected BackgroundManager backgroundService = null;
    TransferListener transferListener;
    TransferLogic transferHelper;

    BaseShiftLogic(Context ctx) {
        this.context = ctx;
        backgroundService = (BackgroundManager) WsServiceContext
                .getService("WsBackground");
    }

    /**
     * The first argument is true when transferHelper reports the client role; dataCosts maps data
     * types to seconds, as collected by TransferListener.
     */
    void uploadTransferDetail(Map dataCosts, TransferStatusMsg msg) {
        SoftUseInfoUploadLogic.addTransferDetail(
                transferHelper.getDataObserver() == TransferType.ETransferTypeClinet, dataCosts, msg);
    }

    void finishTransfer() {

        if (null != transferHelper) {
            transferHelper.cancel();
        }
    }

    protected abstract void onTransferEnd();

    /**
     * Result reporting comes before releasing the Wi-Fi lock and calling onTransferEnd, so
     * subclasses run their end handling after the report calls have been made.
     */
    protected void handleTransferEnd(TransferStatusMsg msg) {
        reportTransferResult(msg);
        LogicFactory.createWifiNetworkLogic(context.getApplicationContext()).releaseWifiLock();
        onTransferEnd();
    }

    private void reportTransferResult(TransferStatusMsg msg) {

        // Success deletes the important log, while cancellation and any other result upload it;
        // each branch also records one event code chosen by result and role.
        if (msg.getFinalResult() == UTransferRes.TRANSFER_SUCC) {
            if (transferHelper.getDataObserver() == TransferType.ETransferTypeClinet) {
                SoftUseInfoUploadLogic.add(90009);
            } else {
                SoftUseInfoUploadLogic.add(90014);
            }
            SoftUseInfoUploadLogic.deleteImportantLog();
        } else if (msg.getFinalResult() == UTransferRes.TRANSFER_CANCEL) {
            if (transferHelper.getDataObserver() == TransferType.ETransferTypeClinet) {
                SoftUseInfoUploadLogic.add(90097);
            } else {
                SoftUseInfoUploadLogic.add(90099);
            }
            // 迁移取消上传所有重要的上报和日志
            SoftUseInfoUploadLogic.uploadImportLog(true);
        } else {
            if (transferHelper.getDataObserver() == TransferType.ETransferTypeClinet) {
                SoftUseInfoUploadLogic.add(90096);
            } else {
                SoftUseInfoUploadLogic.add(90098);
            }
            // 迁移失败上传所有重要的上报和日志
            SoftUseInfoUploadLogic.uploadImportLog(true);
        }
        
        // Every result then gets two summary entries. The first is flagged with whether this side
        // is the server and carries the exception text, or none when that is null; the second
        // carries the sync key. Both record 1 for success and 0 otherwise, plus the result code.
        SoftUseInfoUploadLogic
                .add(transferHelper.getDataObserver() == TransferType.ETransferTypeServer,
                        90036,
                        msg.getFinalResult() == UTransferRes.TRANSFER_SUCC ? 1 : 0,
                        msg.getResultCode(), msg.getException() == null ? "none"
                                : msg.getException());
        // 每次迁移都单独报告, 每次迁移都要报告下这次迁移的结果是否成功,错误码,错误信息。
        SoftUseInfoUploadLogic.add(90036,
                (msg.getFinalResult() == UTransferRes.TRANSFER_SUCC ? 1 : 0),
                msg.getResultCode(), msg.getSyncKey());
        // 同步本地所有上报数据
        SoftUseInfoUploadLogic.upload(true);
    }

    void reportMemoryUsage(TransferStatusMsg msg) {
        // 迁移过程, 上报内存情况
        if (msg != null) {

            // A null message, or one without memory stats, reports nothing.
            if (msg.gettMemory() != null) {
                TransferStats tMemory = msg.gettMemory();
                boolean isClient = transferHelper.getDataObserver() == TransferType.ETransferTypeClinet;
                Logger.i("BaseShiftLogic", "isClient = " + isClient + "tMemory.memortTransferBegin = "
                        + tMemory.bytesSent + " tMemory.memortTransferAverage = "
                        + tMemory.bytesReceived + " tMemory.memortTransferMax = "
                        + tMemory.itemsSent + " tMemory.memortMax = "
                        + tMemory.itemsReceived);
                SoftUseInfoUploadLogic.uploadTransferMemory(isClient, tMemory.bytesSent,
                        tMemory.bytesReceived, tMemory.itemsSent, tMemory.itemsReceived);
            }

        }
    }

}
