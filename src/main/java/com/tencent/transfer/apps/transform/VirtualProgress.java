/*
 * Turns engine status messages into a smoothed 0 to 100 progress for each data type. The first
 * enqueue starts a ProgressThread that feeds queued messages to handleMessage. handleMessage
 * records the target progress and counters and forwards begin and end messages with the smoothed
 * value. Between messages, advanceProgress moves progress toward the target one point at a time
 * and dispatches generated TRANSFER_DATA_TRANSFERING messages. typeQueue holds the data types
 * begun but not finished; its head is the one being animated. On TRANSFER_ALL_END, finishProgress
 * sends the final message and reset clears the state for another transfer.
 */
package com.tencent.transfer.apps.transform;

import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferDataType;
import com.tencent.transfer.sdk.access.UTransferRes;
import com.tencent.transfer.sdk.access.UTransferState;
import com.tencent.wscl.util.Logger;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Smooths the engine's progress reports by emitting intermediate progress steps from a worker thread.
 */
public class VirtualProgress {

    /**
     * When true, dispatch drops every message except TRANSFER_ALL_END.
     */
    private boolean paused = false;
    private ProgressThread thread;
    private ProgressListener listener;
    /**
     * Created by the first enqueue and nulled by reset; left package-visible so ProgressThread can
     * poll it.
     */
    LinkedBlockingQueue msgQueue;
    /**
     * Latest engine progress for the current type; advanceProgress approaches it at one point per
     * second.
     */
    int targetProgress = 0;
    /**
     * Target before the latest TRANSFERING message; progress below it is caught up at 30 ms a
     * step.
     */
    int previousTarget = 0;
    int total = 0;
    int current = 0;
    String fileName = "";
    /**
     * The smoothed value actually dispatched; it returns to 0 each time a type reaches 100.
     */
    int progress = 0;

    /**
     * Data types in begin order, used as a FIFO by advanceProgress and finishProgress.
     */
    private Queue typeQueue;

    private Queue getTypeQueue() {
        if (typeQueue == null) {
            typeQueue = new LinkedList();
        }
        return typeQueue;
    }

    private void enqueueType(UTransferDataType type) {
        if (typeQueue == null) {
            typeQueue = new LinkedList();
        }
        typeQueue.offer(type);
    }

    public void setListener(ProgressListener listener) {
        // Setting a listener also lifts a pause left by stop.
        setPaused(false);
        this.listener = listener;
    }

    public void enqueue(TransferStatusMsg msg) {
        if (msg == null) {
            return;
        }
        if (msgQueue == null) {
            msgQueue = new LinkedBlockingQueue();
        }
        msgQueue.offer(msg);
        // The thread is started once per transfer; reset clears it after TRANSFER_ALL_END, so the
        // next enqueue starts a new one.
        if (thread == null) {
            thread = new ProgressThread(this);
            thread.start();
        }
    }

    /**
     * @return true once the whole transfer has ended
     */
    final boolean handleMessage(TransferStatusMsg msg) {
        Logger.info("TransferProgressVirtual", "VirtualProgressThread() status = " + msg.getStatus() + " progress = " + msg.getProgress());
        switch (msg.getStatus()) {
        // Only the targets and counters change here; the visible progress moves in
        // advanceProgress.
        case TRANSFER_DATA_TRANSFERING: {
            total = msg.getTotal();
            current = msg.getCurrent();
            fileName = msg.getFileName();

            previousTarget = targetProgress;
            targetProgress = msg.getProgress();
            break;

        }
        case TRANSFER_DATA_END:
            Logger.info("TransferProgressVirtual", "VirtualProgressThread() data end datatype = " + msg.getDataType());
            // The engine's value is replaced by the smoothed one, so the listener sees no jump.
            msg.setProgress(progress);
            dispatch(msg);
            break;

        case TRANSFER_DATA_BEGIN: {
            Logger.info("TransferProgressVirtual", "VirtualProgressThread() data begin datatype = " + msg.getDataType());
            targetProgress = msg.getProgress();
            msg.setProgress(progress);
            dispatch(msg);

            // The type is queued after dispatch; if the previous type is still at the head, the
            // queue now holds more than one and advanceProgress rushes the old one to 100.
            enqueueType(msg.getDataType());

            current = 0;
            total = 0;
            fileName = "";

            break;
        }
        case TRANSFER_ALL_BEGIN:
            dispatch(msg);
            break;
        case TRANSFER_ALL_END:
            // Returning true makes ProgressThread reset this object and stop.
            finishProgress(msg);
            return true;
        default:
            break;
        }
        return false;
    }

    final void advanceProgress() {
        UTransferDataType dataType = null;
        try {
            dataType = (UTransferDataType) getTypeQueue().peek();
            if (dataType == null) {
                return;
            }

            if (getTypeQueue().size() > 1) {
                // a newer data type is already waiting: finish the current one quickly
                while (progress < 100) {
                    // Example: with SMS at progress 40 and CONTACT queued behind it, this
                    // dispatches 41 to 100 at 5 ms each, about 0.3 s, then the check below removes
                    // SMS.
                    progress++;
                    dispatch(buildProgressMsg(dataType, progress, current, total, fileName));
                    Thread.sleep(5);
                }
            }
            else if (progress < previousTarget) {
                // Example: previousTarget 50 with progress 20 gives 30 steps at 30 ms, about 0.9
                // s.
                while (progress < previousTarget) {
                    progress++;
                    dispatch(buildProgressMsg(dataType, progress, current, total, fileName));
                    Thread.sleep(30);
                }
            }
            else if (progress < targetProgress) {
                // A single step per call, followed by a one-second sleep, so new messages are
                // polled between steps.
                progress++;
                dispatch(buildProgressMsg(dataType, progress, current, total, fileName));
                Thread.sleep(1000);
            }

            // Reaching 100 finishes the head type; targetProgress is left until the next message
            // sets it.
            if (progress == 100) {
                progress = 0;
                previousTarget = 0;
                getTypeQueue().remove();
            }
        }
        catch (InterruptedException e) {
            Logger.error("TransferProgressVirtual", e.toString());
        }
    }

    private void finishProgress(TransferStatusMsg msg) {
        UTransferDataType type = null;
        try {
            // The fill to 100 happens only when exactly one type is pending and the overall result
            // is success; otherwise progress stays where it is.
            if (getTypeQueue().size() == 1 && msg.getFinalResult() == UTransferRes.TRANSFER_SUCC) {
                type = (UTransferDataType) getTypeQueue().peek();
                while (progress < 100) {
                    progress++;
                    dispatch(buildProgressMsg(type, progress, current, total, fileName));
                    Thread.sleep(10);
                }
            }

        }
        catch (Throwable e) {
            Logger.error("TransferProgressVirtual", e.toString());
            return;
        }
        finally {
            // Sent from finally, so the final message goes out even after an error in the fill
            // loop; dispatch lets it through even while paused.
            dispatch(msg);
        }
    }

    /**
     * Generated messages reuse the counters and file name last recorded by handleMessage.
     */
    private TransferStatusMsg buildProgressMsg(UTransferDataType type, int progress, int current, int total, String fname) {
        TransferStatusMsg msg = new TransferStatusMsg();
        msg.setDataType(type);
        msg.setProgress(progress);
        msg.setCurrent(current);
        msg.setTotal(total);
        msg.setFileName(fname);
        msg.setStatus(UTransferState.TRANSFER_DATA_TRANSFERING);
        return msg;
    }

    private void dispatch(TransferStatusMsg msg) {
        if (isPaused()) {
            if (msg.getStatus() != UTransferState.TRANSFER_ALL_END) {
                return;
            }
        }
        if (listener != null) {
            listener.onStatus(msg);
        }
    }

    /**
     * Clears everything except listener and paused, so the same instance serves the next transfer.
     */
    final void reset() {
        thread = null;
        msgQueue = null;
        targetProgress = 0;
        previousTarget = 0;
        progress = 0;
        typeQueue = null;
        current = 0;
        total = 0;
        fileName = "";
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
