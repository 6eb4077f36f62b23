package com.tencent.transfer.background.transferback;

import android.content.Context;

import com.tencent.transfer.apps.transform.TransferSettings;
import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.apps.transform.TransferType;

/**
 * Call init before addTask: the handler's init clears the task list, so any task added earlier is
 * dropped. Call start last, because it sends only what has been set so far.
 */
public interface TransferController {

    /**
     * 设置传输的类型
     *
     * @param transferType 传输类型
     */
    void setTransferType(TransferType transferType);

    /**
     * 添加传输任务
     *
     * @param task 任务参数
     */
    boolean addTask(TransferTask task);

    /**
     * 设置传输状态监听
     *
     * @param listener 监听类
     */
    boolean setStatusListener(TransferStatusListener listener);

    /**
     * 初始化传输类
     *
     * @param context          初始化参数
     * @param transferSettings 设置
     */
    void init(Context context, TransferSettings transferSettings);

    /**
     * 开始传输，传输类型和传输任务设置后调用
     */
    void start();

    /**
     * 中断传输
     */
    void stop();

}
