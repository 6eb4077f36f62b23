/*
 * Connects a local restore run to the virtual progress tracker. startTransfer builds a
 * LocalRestoreProcess with this object as its TransferListener and hands it the items; each
 * listener callback then goes to the matching VirtualProgressTracker method. setListener must be
 * called first, because it is the only place the tracker is created and the callbacks use it
 * without a null check.
 */
package com.tencent.transfer.apps.progress;

import android.content.Context;

import com.tencent.transfer.services.localdata.LocalRestoreProcess;
import com.tencent.transfer.services.sync.callback.DataSession;
import com.tencent.transfer.services.sync.callback.ProgressCounters;
import com.tencent.transfer.services.sync.callback.TransferListener;

import java.util.List;

/**
 * 数据传输接口
 * 
 * 
 */
public class TransferControllerImpl implements TransferController, TransferListener {
    private Context context;

    private DataSession transferService;

    private VirtualProgressTracker progressTracker;

    /**
     * Instantiates a new transfer controller impl.
     * 
     * @param context the context
     */
    public TransferControllerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(TransferStatusListener listener) {
        if (null == progressTracker) {
            progressTracker = new VirtualProgressTracker();
        }
        progressTracker.setListener(listener);
    }

    @Override
    public void startTransfer(List dataItems) {
        // A new process is created on every call and replaces any earlier one held in
        // transferService.
        transferService = new LocalRestoreProcess(context);
        transferService.setListener(this);
        transferService.sendItems(dataItems);
    }

    @Override
    public void onComplete() {
        progressTracker.sendAllBegin();
    }

    @Override
    public void cancelTransfer() {
        // Relies on startTransfer having set transferService; before that the field is null.
        transferService.start();
    }

    @Override
    public void onCount(int dataType) {
        progressTracker.sendDataBegin(dataType);
    }

    /**
     * Called when a data type has finished.
     * 
     * @param type the type
     * @param counts the counts
     */
    @Override
    public void onItem(int type, ProgressCounters counts) {
        progressTracker.sendDataEnd(type, counts);
    }

    @Override
    public void onStop(int extra) {
        progressTracker.sendAllEnd(extra);
    }

    @Override
    public void onProgress(int dataType, int current, int total) {
        progressTracker.sendDataProgress(dataType, current, total);
    }

    @Override
    public void onResult(boolean success) {
        // The success flag switches the tracker into two-phase mode, which changes how later
        // begin, progress and end messages for types 0 and 1 are scaled.
        progressTracker.setTwoPhase(success);
    }

}
