/*
 * Holds the inputs for a data transfer (listener, record list, transfer type and context) and runs
 * the transfer on a new thread through TransferRunnable, which reads these fields directly. The
 * setters belong before startTransfer, because the worker thread reads the fields when it runs.
 * toDataType maps each requested record's type to the transfer service's data type, and cancel
 * stops the controller once the worker has fetched it.
 */
package com.tencent.transfer.sdk.transfer;

import android.content.Context;

import com.tencent.transfer.apps.transform.TransferType;
import com.tencent.transfer.background.transferback.TransferController;
import com.tencent.transfer.background.transferback.TransferStatusListener;
import com.tencent.transfer.sdk.access.TransferArgs;
import com.tencent.transfer.services.transfer.DataType;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

import java.util.List;

public class TransferLogic {
    BackgroundManager backgroundService = null;
    Context context;
    TransferStatusListener transferListener;
    TransferType dataObserver;

    // 设置传输的数据类型
    List recordList;
    /**
     * Volatile because the worker thread assigns it while cancel reads it from the caller's
     * thread.
     */
    volatile TransferController transferCore;

    public TransferLogic(BackgroundManager backgroundService, Context ctx) {
        this.backgroundService = backgroundService;
        this.context = ctx;
    }

    public void setTransferListener(TransferStatusListener listener) {
        transferListener = listener;
    }

    public void setRecordList(List drs) {
        recordList = drs;
    }

    public void setDataObserver(TransferType ob) {
        dataObserver = ob;
    }

    public TransferType getDataObserver() {
        return dataObserver;
    }

    /**
     * 在新线程中启动数据传输
     *
     * @param targetID 目标ID标识
     */
    public void startTransfer(String targetID) {
        // Returns at once; fetching, setting up and starting the controller all happen on the new
        // thread.
        Thread bkThread = new Thread(new TransferRunnable(this, targetID));
        bkThread.start();
    }

    /**
     * Maps a record's transfer type to the DataType of the same kind, one to one; for example
     * TRANSFER_SMS gives DATATYPE_SMS. Any type not listed gives DATATYPE_NONE.
     */
    static DataType toDataType(TransferArgs dr) {
        switch (dr.getDataType()) {
            case TRANSFER_CONTACT:
                return DataType.DATATYPE_CONTACT;
            case TRANSFER_CALLLOG:
                return DataType.DATATYPE_CALLLOG;
            case TRANSFER_CALENDAR:
                return DataType.DATATYPE_CALENDAR;
            case TRANSFER_SMS:
                return DataType.DATATYPE_SMS;
            case TRANSFER_BOOKMARK:
                return DataType.DATATYPE_BOOKMARK;
            case TRANSFER_PHOTO:
                return DataType.DATATYPE_PHOTO;
            case TRANSFER_VIDEO:
                return DataType.DATATYPE_VIDEO;
            case TRANSFER_MUSIC:
                return DataType.DATATYPE_MUSIC;
            case TRANSFER_SOFTWARE:
                return DataType.DATATYPE_SOFTWARE;
            default:
                break;
        }
        return DataType.DATATYPE_NONE;
    }

    /**
     * 取消传输任务
     */
    public void cancel() {
        // transferCore is null until a started transfer thread has fetched it; before that, this
        // does nothing.
        TransferController core = transferCore;
        if (core != null) {
            core.stop();
        }
    }
}
