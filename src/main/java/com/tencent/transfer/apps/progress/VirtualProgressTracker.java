/*
 * Turns raw transfer events into a smoothed progress stream for a TransferStatusListener. The send
 * methods build TransferStatusMsg objects, and dispatch queues them and starts a
 * VirtualProgressThread on first use. That thread applies each message through handleMessage,
 * which keeps one VirtualProgressState per UTransferDataType, and between drains it calls
 * updateProgress to step displayed values toward the reported ones. emit is called from
 * handleMessage and updateProgress, both run by the worker, so the listener is called back on that
 * thread. After TRANSFER_ALL_END the tracker is reset and marked finished; nothing here clears
 * that flag, so emit afterwards forwards only all-end messages.
 */
package com.tencent.transfer.apps.progress;

import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferDataType;
import com.tencent.transfer.sdk.access.UTransferState;
import com.tencent.transfer.services.sync.callback.ProgressCounters;
import com.tencent.wscl.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 虚拟进度计算
 * 
 * 
 */
public class VirtualProgressTracker {
    /** 虚拟进度状态表 */
    private final Map progressStates = new HashMap();
    /** 进度监听者 */
    private TransferStatusListener listener;
    /** 虚拟进度线程 */
    private VirtualProgressThread virtualThread;
    /** 数据传输的消息队列 */
    LinkedBlockingQueue messageQueue;
    /** 传输数据对应的结果码 */
    static Map resultCodes = new HashMap();
    /** 传输是否结束 */
    private boolean finished = false;

    /**
     * 是否两阶段传输
     */
    private boolean twoPhase = false;

    /**
     * The Constant PROGRESS_INCREMENT is the normal progress increment.
     */
    static final int PROGRESS_INCREMENT = 2;

    /**
     * 设置进度监听者回调
     * 
     * @param listener 传输状态回调
     */
    public void setListener(TransferStatusListener listener) {
        // Set this before the first dispatch, since emit drops messages while the listener is
        // null.
        this.listener = listener;
    }

    /**
     * 发送所有数据开始传输消息
     */
    public void sendAllBegin() {
        TransferStatusMsg allBegin = new TransferStatusMsg();
        allBegin.setStatus(UTransferState.TRANSFER_ALL_BEGIN);
        dispatch(allBegin);
    }

    /**
     * 发送数据类型开始传输消息
     * 
     * @param type the type
     */
    public void sendDataBegin(int type) {
        /* 第二阶段开始的消息，忽略掉 */
        if (twoPhase && type == 1) {
            // In two-phase mode, type 1 begins the second phase on the same TRANSFER_CONTACT state
            // that type 0 used (toDataType maps both to it). A second begin would lower
            // targetProgress back to 5.
            return;
        }

        // The begin message carries 5 as the target; handleMessage stores it as targetProgress and
        // replaces the emitted value with the state's current displayed progress.
        int progress = 5;

        TransferStatusMsg beginMsg = new TransferStatusMsg();
        beginMsg.setStatus(UTransferState.TRANSFER_DATA_BEGIN);
        beginMsg.setDataType(toDataType(type));
        beginMsg.setProgress(progress);

        dispatch(beginMsg);
    }

    public void sendDataProgress(int type, int currentCounts, int totalCounts) {
        // A zero total is dropped, which avoids dividing by zero below.
        if (totalCounts == 0) {
            return;
        }

        TransferStatusMsg progressMsg = new TransferStatusMsg();
        progressMsg.setStatus(UTransferState.TRANSFER_DATA_TRANSFERING);

        // Maps counts onto 5..100 and leaves 0..5 for the begin step. For example, 50 of 200 gives
        // 5 + 4750/200 = 5 + 23 = 28 with integer division; the product is formed in int before
        // dividing.
        int progress = 5 + 95 * currentCounts / totalCounts;

        /* 两阶段传输时，第一阶段占0~80%，第二阶段占80~100% */
        if (twoPhase) {
            if (type == 0) {
                // Phase one is scaled into 0..80, so 28 becomes (int) 22.4 = 22.
                progress = (int) (progress * 0.8);
            } else if (type == 1) {
                // Phase two is scaled into 80..100 with a factor of about 0.2, so 28 becomes (int)
                // 85.6 = 85. Because both phases share the contact state, the bar keeps rising
                // across them.
                progress = (int) (80.0 + progress * 0.19999999999999996);
            }
        }

        progressMsg.setDataType(toDataType(type));
        progressMsg.setProgress(progress);

        dispatch(progressMsg);
    }

    /**
     * Send data end.
     * 
     * @param type the type
     * @param counters the counters
     */
    public void sendDataEnd(int type, ProgressCounters counters) {

        TransferStatusMsg endMsg = new TransferStatusMsg();

        int progress = 100;

        UTransferState status = UTransferState.TRANSFER_DATA_END;

        // In two-phase mode, the end of phase one is sent as a progress update at 80 rather than
        // TRANSFER_DATA_END. The shared contact state is therefore not removed, and the ramp to
        // 100 waits for the end of phase two.
        if (twoPhase && type == 0) {
            progress = 80;
            status = UTransferState.TRANSFER_DATA_TRANSFERING;
        }

        endMsg.setTotal(counters.total);
        endMsg.setAdd(counters.added);
        endMsg.setUpdate(counters.updated);
        endMsg.setRepeat(counters.skipped);
        endMsg.setStatus(status);
        endMsg.setDataType(toDataType(type));
        endMsg.setProgress(progress);
        endMsg.setResultCode(counters.failed);

        dispatch(endMsg);
    }

    /**
     * 发送所有数据结束消息
     * 
     * @param resultCode the result code
     */
    public void sendAllEnd(int resultCode) {
        // The result code given to onStop reaches the listener on this message.
        TransferStatusMsg endMsg = new TransferStatusMsg();
        endMsg.setStatus(UTransferState.TRANSFER_ALL_END);
        endMsg.setResultCode(resultCode);

        dispatch(endMsg);
    }

    /**
     * Convert the model type to the transfer data type.
     * 
     * @param type the type
     * @return the uT transfer data type
     */
    public UTransferDataType toDataType(int type) {
        // Types 0 and 1 both map to TRANSFER_CONTACT; any value outside 0..5 becomes
        // TRANSFER_NONE.
        UTransferDataType dataType = UTransferDataType.TRANSFER_NONE;

        switch (type) {
            case 0:
                dataType = UTransferDataType.TRANSFER_CONTACT;
                break;

            case 1:
                dataType = UTransferDataType.TRANSFER_CONTACT;
                break;

            case 2:
                dataType = UTransferDataType.TRANSFER_SMS;
                break;

            case 3:
                dataType = UTransferDataType.TRANSFER_CALLLOG;
                break;

            case 4:
                dataType = UTransferDataType.TRANSFER_BOOKMARK;
                break;

            case 5:
                dataType = UTransferDataType.TRANSFER_CALENDAR;
                break;

            default:
                break;
        }

        return dataType;
    }

    /**
     * 数据传输消息分发
     * 
     * @param msg the msg
     */
    public void dispatch(TransferStatusMsg msg) {
        if (null == msg) {
            return;
        }

        // The queue is created lazily, and reset sets it back to null, so a dispatch after the end
        // builds a new queue and starts a new thread.
        if (null == messageQueue) {
            messageQueue = new LinkedBlockingQueue();
        }

        messageQueue.offer(msg);

        // A worker is started when none is recorded; reset clears that record when the worker
        // finishes.
        if (virtualThread == null) {
            virtualThread = new VirtualProgressThread(this);
            virtualThread.start();
        }
    }

    /**
     * 消息处理
     * 
     * @param msg the msg
     * @return true, if successful
     */
    boolean handleMessage(TransferStatusMsg msg) {
        // Returns true only for TRANSFER_ALL_END, which tells the worker to reset and exit.
        boolean stop = false;
        VirtualProgressState state = null;

        Logger.info("ImportLocalDataProgressVirtual", "VirtualProgressThread() status = "
                + msg.getStatus() + " progress = " + msg.getProgress() + " dataType = "
                + msg.getDataType());

        switch (msg.getStatus()) {
            case TRANSFER_ALL_BEGIN:
                // Send all begin.
                emit(msg);
                break;

            case TRANSFER_ALL_END:
                // Send all end.
                forwardAllEnd(msg);
                stop = true;
                break;

            case TRANSFER_DATA_BEGIN:
                // A repeated begin reuses the existing state for the type: it zeroes the catch-up
                // value and sets the target to 5 but keeps the displayed progress. The emitted
                // message reports that displayed value instead of 5.
                state = (VirtualProgressState)progressStates.get(msg.getDataType());
                if (state == null) {
                    state = new VirtualProgressState(this);

                    state.progress = 0;
                    state.lastProgress = 0;
                    state.targetProgress = msg.getProgress();

                    progressStates.put(msg.getDataType(), state);
                } else {
                    state.lastProgress = 0;
                    state.targetProgress = msg.getProgress();
                }
                msg.setProgress(state.progress);
                emit(msg);
                break;

            case TRANSFER_DATA_END:
                int lastProgress = 0;

                // The state is removed, then progress ramps from the displayed value to 100 in
                // steps of 2 with a 10 ms pause, blocking this thread. From 40 that is 30 messages
                // (42 to 100) over about 300 ms; with no state it starts from 0. The end message
                // itself is emitted last.
                if ((state = (VirtualProgressState)progressStates.get(msg.getDataType())) != null) {
                    lastProgress = state.progress;
                    progressStates.remove(msg.getDataType());
                }

                while (lastProgress < 100) {
                    lastProgress += PROGRESS_INCREMENT;

                    if (lastProgress > 100) {
                        lastProgress = 100;
                    }

                    // 赶上进度的虚拟进度消息
                    emit(createProgressMsg(msg.getDataType(), lastProgress));

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                emit(msg);
                break;

            case TRANSFER_DATA_TRANSFERING:
                // Progress messages are not emitted directly: the previous target becomes the
                // catch-up value and the new one the target, and updateProgress moves the
                // displayed value. A type first seen here starts at 0 with no catch-up value.
                state = (VirtualProgressState)progressStates.get(msg.getDataType());
                if (state == null) {
                    state = new VirtualProgressState(this);

                    state.progress = 0;
                    state.lastProgress = 0;
                    state.targetProgress = msg.getProgress();

                    progressStates.put(msg.getDataType(), state);
                } else {
                    state.lastProgress = state.targetProgress;
                    state.targetProgress = msg.getProgress();
                }
                break;

            default:
                break;
        }

        return stop;
    }

    /**
     * 虚拟进度线程处理
     */
    final void updateProgress() {

        try {
            // Each state moves at one of two speeds. Below lastProgress it gains 2 points per pass
            // and emits, so the bar quickly reaches the value reported one update earlier.
            // Otherwise, below targetProgress, tickCounter grows by 30 per pass; after 67 passes
            // it reaches 2010, and the next pass adds 1 point and resets the counter, roughly
            // every 2 s.
            for (Iterator iterator = progressStates.entrySet().iterator(); iterator.hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                VirtualProgressState state = (VirtualProgressState)entry.getValue();
                if (state.progress < state.lastProgress) {
                    /* Catch up with the last reported progress. */
                    state.progress += PROGRESS_INCREMENT;

                    // Capped at 100 because a step of 2 can overshoot.
                    if (state.progress > 100) {
                        state.progress = 100;
                    }

                    emit(createProgressMsg((UTransferDataType)entry.getKey(), state.progress));
                } else if (state.progress < state.targetProgress) {
                    if (state.tickCounter > 2000) {
                        /* 根据计数器决定是否累加进度 */
                        state.progress += 1;
                        state.tickCounter = 0;
                        emit(createProgressMsg((UTransferDataType)entry.getKey(), state.progress));
                    } else {
                        state.tickCounter += 30;
                    }
                }
            }

            // This sleep paces the worker loop, whose drain uses a zero-timeout poll.
            Thread.sleep(30);

        } catch (InterruptedException e) {
            Logger.error("ImportLocalDataProgressVirtual", e.toString());
        }
    }

    /**
     * Forward all end.
     * 
     * @param msg the msg
     */
    private void forwardAllEnd(TransferStatusMsg msg) {
        // emit lets all-end messages through even after finished is set.
        emit(msg);
    }

    /**
     * Creates the progress msg.
     * 
     * @param type the type
     * @param progress the progress
     * @return the transfer status msg
     */
    private TransferStatusMsg createProgressMsg(UTransferDataType type, int progress) {
        // Catch-up messages carry only type and progress, with current and total set to zero, and
        // use the TRANSFER_DATA_TRANSFERING status.
        TransferStatusMsg msg = new TransferStatusMsg();
        msg.setDataType(type);
        msg.setProgress(progress);
        msg.setCurrent(0);
        msg.setTotal(0);
        msg.setFileName("");

        msg.setStatus(UTransferState.TRANSFER_DATA_TRANSFERING);

        return msg;
    }

    /**
     * Emit the progress message.
     * 
     * @param msg the msg
     */
    private void emit(TransferStatusMsg msg) {
        // Once finished, every message except all-end is dropped; while no listener is set, every
        // message is dropped.
        if (isFinished() && msg.getStatus() != UTransferState.TRANSFER_ALL_END) {
            return;
        }

        if (null != listener) {
            listener.onStatus(msg);
        }
    }

    /**
     * 重置
     */
    final void reset() {
        // Called by the worker after the all-end message. Clearing virtualThread and messageQueue
        // lets a later dispatch create new ones, but finished stays true.
        virtualThread = null;
        messageQueue = null;
        progressStates.clear();

        finished = true;
    }

    /**
     * 传输是否结束
     * 
     * @return true, if is finished
     */
    public boolean isFinished() {
        return finished;
    }

    public void setTwoPhase(boolean twoPhase) {
        // Read by sendDataBegin, sendDataProgress and sendDataEnd, so it affects only messages
        // built after it is set.
        this.twoPhase = twoPhase;
    }
}
