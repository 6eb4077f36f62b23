/*
 * Connects the app layer to the transfer engine service. init builds the engine configuration from
 * TransferSettings and empties the task list, setTasks replaces the tasks, and setTransferType
 * picks client or server mode. start fetches the engine service, registers this object as its
 * result listener, adds each non-null task and begins the transfer. Engine callbacks arrive in
 * onResult, which turns each engine state into a TransferStatusMsg and enqueues it on the
 * VirtualProgress made by setProgressListener. So init and setProgressListener must both be called
 * before start. stop pauses that progress and stops the engine.
 */
package com.tencent.transfer.apps.transform;

import android.content.Context;

import com.tencent.transfer.services.transfer.DataType;
import com.tencent.transfer.services.transfer.EngineResult;
import com.tencent.transfer.services.transfer.EngineType;
import com.tencent.transfer.services.transfer.TransferEngine;
import com.tencent.transfer.services.transfer.TransferItem;
import com.tencent.transfer.services.transfer.TransferResult2;
import com.tencent.transfer.services.transfer.TransferResultListener;
import com.tencent.transfer.sdk.access.TransferResult;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferDataType;
import com.tencent.transfer.sdk.access.UTransferRes;
import com.tencent.transfer.sdk.access.UTransferState;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 提供管理任务的功能，默认从各providers获取数据后传送给remote端
 */
public class TransferManager implements TransferController,
        TransferResultListener {
    /**
     * Stored by init and handed to the engine in start.
     */
    private Context context;
    /**
     * Obtained in start; stays null until then, which is why stop checks it.
     */
    private TransferEngine engine = null;
    /**
     * Raw list; start casts each element to TransferTask, so an element of another type throws
     * ClassCastException there.
     */
    private List tasks = new ArrayList();
    /**
     * Built by init and passed unchanged to engine.setup, so it is null if start runs before init.
     */
    private com.tencent.transfer.services.transfer.config.TransferItem engineConfig;
    /**
     * Created by the first setProgressListener call and reused afterwards; onResult enqueues every
     * converted message into it.
     */
    private VirtualProgress progress;
    /**
     * Client mode is the default until setTransferType is called.
     */
    private EngineType engineType = EngineType.ETEngineClinet;

    /**
     * 设置设备类型：传送者或者调用者
     * 
     * @param type
     */
    @Override
    public void setTransferType(TransferType type) {
        // Any other value, including null, selects server mode.
        if (TransferType.ETransferTypeClinet == type) {
            engineType = EngineType.ETEngineClinet;
        } else {
            engineType = EngineType.ETEngineServer;
        }
    }

    /**
     * 设置运行环境
     *
     * @param context  应用上下文
     * @param settings 配置数据
     */
    @Override
    public void init(Context context, TransferSettings settings) {
        this.context = context;
        // A fresh config on each call, so calling init again discards earlier settings.
        engineConfig = new com.tencent.transfer.services.transfer.config.TransferItem();
        engineConfig.setLocation(settings.getLocationName(), settings.getLocationAddress(), settings.getLocationPort(), settings.getLocationType());
        engineConfig.setGroup(settings.getGroupId(), settings.getGroupName(), settings.getGroupType());
        engineConfig.setInfo(settings.getInfoId(), settings.getInfoName(), settings.getInfoVersion(), settings.getInfoType());
        // Re-initialising also drops any tasks set earlier, so setTasks must come after init.
        clearTasks();
    }

    /**
     * 开始传输
     */
    @Override
    public void start() {
        // The engine is looked up again on every start.
        engine = (TransferEngine) WsServiceContext.getService("WsTransferEngine");
        // setup has to precede addTask and transferData; passing this registers onResult as the
        // receiver of engine results.
        engine.setup(context, engineType, this, engineConfig);
        Iterator ite = tasks.iterator();
        while (ite.hasNext()) {
            TransferTask task = (TransferTask) ite.next();
            // Null entries are skipped rather than handed to the engine.
            if (null == task) {
                continue;
            }
            Logger.info("Transformers", "task type is " + task.getType());
            engine.addTask(task);
        }
        // Called only after every task has been added.
        engine.transferData();
    }

    /**
     * 设置待传送的数据
     *
     * @param tasks
     * @return 添加是否成功
     */
    @Override
    public boolean setTasks(List tasks) {
        // A null or empty list is rejected with false and leaves the current tasks untouched.
        if (null == tasks || 0 == tasks.size()) {
            return false;
        }
        if (this.tasks == null) {
            this.tasks = new ArrayList();
        }
        // Replaces rather than appends: the old tasks are cleared and each element is copied in,
        // so later changes to the caller's list do not alter the stored tasks.
        this.tasks.clear();
        Iterator ite = tasks.iterator();
        while (ite.hasNext()) {
            this.tasks.add(ite.next());
        }
        return true;
    }

    /**
     * 停止传输
     */
    @Override
    public void stop() {
        // Pausing first makes VirtualProgress drop every further message except TRANSFER_ALL_END,
        // so the listener still receives the final result.
        if (progress != null) {
            progress.setPaused(true);
        }
        if (engine != null) {
            engine.stop();
        }
    }

    /**
     * 清除任务列表
     */
    private void clearTasks() {
        if (null == tasks) {
            tasks = new ArrayList();
        }
        tasks.clear();
    }

    /**
     * 设置进度监听器
     *
     * @param listener
     */
    @Override
    public void setProgressListener(ProgressListener listener) {
        // A second call keeps the same VirtualProgress and only swaps the listener; setListener
        // also unpauses it, so calling this after stop resumes dispatch.
        if (progress == null) {
            progress = new VirtualProgress();
        }
        progress.setListener(listener);
    }

    @Override
    public void onResult(TransferResult2 arg0) {
        // Stays null for any state the switch does not handle; enqueue ignores null, so those
        // states never reach the listener.
        TransferStatusMsg transferstMsg = null;

        // A null result is ignored without enqueuing anything.
        if (null == arg0) {
            return;
        }
        switch (arg0.getState()) {
            // Begin and end of the whole transfer carry the engine progress; only the end message
            // also carries the outcome fields.
            case ETState_ALL_BEGIN: {
                Logger.verbose("Transformers",
                        "ETState_ALL_BEGIN ---------------------------------------------");
                transferstMsg = new TransferStatusMsg();
                transferstMsg.setStatus(UTransferState.TRANSFER_ALL_BEGIN);
                transferstMsg.setProgress(arg0.getProgress());
            }
            break;
            case ETState_ALL_END: {
                Logger.verbose("Transformers",
                        "ETState_ALL_END ---------------------------------------------");
                transferstMsg = new TransferStatusMsg();
                transferstMsg.setStatus(UTransferState.TRANSFER_ALL_END);
                transferstMsg.setProgress(arg0.getProgress());
                transferstMsg.setResultCode(arg0.getResultCode());
                transferstMsg.setException(arg0.getException());
                // A result outside the three mapped values becomes a null final result.
                transferstMsg.setFinalResult(convertResult(arg0
                        .getEngineResult()));
                // The engine's sub code is passed on as the cancelled data type.
                transferstMsg.setCancelDataType(arg0.getSubCode());
                transferstMsg.setSyncKey(arg0.getSyncKey());

                transferstMsg.settMemory(arg0.getMemoryStats());

                // Each engine TransferItem becomes one TransferResult in the same order; with no
                // list from the engine the message carries no per-type results.
                List results = arg0.getResultList();
                if (null != results) {
                    List transresults = new ArrayList();
                    for (int i = 0; i < results.size(); i++) {
                        TransferItem result = (TransferItem) results.get(i);
                        TransferResult pr = new TransferResult();

                        pr.setSuccNum(result.succNum);
                        pr.setAddNum(result.addNum);
                        pr.setUpdateNum(result.updateNum);
                        pr.setRepeatNum(result.repeatNum);
                        pr.setAll(result.all);
                        pr.setDataType(convertDataType(result.dataType));
                        pr.setFlow(result.flow);
                        pr.setAllFlow(result.allFlow);
                        pr.setLocalDataRecord(result.localDataRecord);
                        pr.setTime(result.time);
                        pr.setTransferEd(result.transferEd);
                        // Any engineResult other than cancel or failed, including null, is
                        // reported as success.
                        if (result.engineResult == EngineResult.ETRANSENGINE_CANCEL) {
                            pr.setResult(UTransferRes.TRANSFER_CANCEL);
                        }
                        else if (result.engineResult == EngineResult.ETRANSENGINE_FAILED) {
                            pr.setResult(UTransferRes.TRANSFER_FAILED);
                        }
                        else {
                            pr.setResult(UTransferRes.TRANSFER_SUCC);
                        }
                        transresults.add(pr);
                    }
                    transferstMsg.setResult(transresults);
                }

            }
            break;
            // Begin and end of one data type carry its converted type, which VirtualProgress uses
            // to track which type is being animated.
            case ETSTATE_DATA_BEGIN: {
                transferstMsg = new TransferStatusMsg();
                transferstMsg.setStatus(UTransferState.TRANSFER_DATA_BEGIN);
                transferstMsg.setProgress(arg0.getProgress());
                transferstMsg.setDataType(convertDataType(arg0.getDataType()));
            }
            break;
            case ETSTATE_DATA_END: {
                transferstMsg = new TransferStatusMsg();
                transferstMsg.setStatus(UTransferState.TRANSFER_DATA_END);
                transferstMsg.setProgress(arg0.getProgress());
                transferstMsg.setDataType(convertDataType(arg0.getDataType()));
            }
            break;
            case ETSTATE_DATA_TRANSFERING: {
                transferstMsg = new TransferStatusMsg();
                transferstMsg.setStatus(UTransferState.TRANSFER_DATA_TRANSFERING);
                transferstMsg.setProgress(arg0.getProgress());
                // Current index and total count are kept by VirtualProgress and reused in the
                // messages it generates.
                transferstMsg.setCurrent(arg0.getCurrentIndex());
                transferstMsg.setTotal(arg0.getTotalCount());
                transferstMsg.setDataType(convertDataType(arg0.getDataType()));
                // The exception field of a transferring result is what is forwarded as the file
                // name.
                transferstMsg.setFileName(arg0.getException());
            }
            break;
            default:
                break;
        }

        // Every handled state goes through VirtualProgress, which queues it for its worker thread
        // rather than calling the listener here.
        progress.enqueue(transferstMsg);
    }

    /**
     * dataType 转换接口
     *
     * @param dataType 从底层返回的数据类型
     * @return 转换后的传输数据类型
     */
    private UTransferDataType convertDataType(DataType dataType) {
        // TRANSFER_NONE is returned for null and for any type without a case below, such as
        // DATATYPE_NONE.
        UTransferDataType memoryType = UTransferDataType.TRANSFER_NONE;
        if (null == dataType) {
            return memoryType;
        } else {
            switch (dataType) {
                case DATATYPE_CALLLOG:
                    memoryType = UTransferDataType.TRANSFER_CALLLOG;
                    break;
                case DATATYPE_CONTACT:
                    memoryType = UTransferDataType.TRANSFER_CONTACT;
                    break;
                case DATATYPE_CONTACT_PHOTO:
                    memoryType = UTransferDataType.TRANSFER_CONTACT_PHOTO;
                    break;
                case DATATYPE_SMS:
                    memoryType = UTransferDataType.TRANSFER_SMS;
                    break;
                case DATATYPE_SOFTWARE:
                    memoryType = UTransferDataType.TRANSFER_SOFTWARE;
                    break;
                case DATATYPE_PHOTO:
                    memoryType = UTransferDataType.TRANSFER_PHOTO;
                    break;
                case DATATYPE_MUSIC:
                    memoryType = UTransferDataType.TRANSFER_MUSIC;
                    break;
                case DATATYPE_VIDEO:
                    memoryType = UTransferDataType.TRANSFER_VIDEO;
                    break;
                case DATATYPE_BOOKMARK:
                    memoryType = UTransferDataType.TRANSFER_BOOKMARK;
                    break;
                case DATATYPE_CALENDAR:
                    memoryType = UTransferDataType.TRANSFER_CALENDAR;
                    break;
                default:
                    break;
            }
            return memoryType;
        }
    }

    /**
     * result 转换接口
     *
     * @param result 从底层返回的传输结果
     * @return 转换后的传输结果
     */
    private UTransferRes convertResult(EngineResult result) {
        // Stays null for any engine result other than the three listed.
        UTransferRes memoryResult = null;
        switch (result) {
            case ETRANSENGINE_SUCC:
                memoryResult = UTransferRes.TRANSFER_SUCC;
                break;
            case ETRANSENGINE_CANCEL:
                memoryResult = UTransferRes.TRANSFER_CANCEL;
                break;
            case ETRANSENGINE_FAILED:
                memoryResult = UTransferRes.TRANSFER_FAILED;
                break;
            default:
                break;
        }
        return memoryResult;
    }
}
