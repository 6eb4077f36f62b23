package com.tencent.transfer.apps.transform;

import android.content.Context;

import java.util.List;

/**
 * Lifecycle of one transfer. TransferManager needs init before start, and a progress listener set
 * before start, because start and onResult rely on the state these calls create.
 */
public interface TransferController
{
    /**
     * 设置运行环境
     * 
     * @param context
     *            应用上下文
     * @param settings
     *            配置数据
     */
    void init(Context context, TransferSettings settings);

    /**
     * 设置设备类型：传送者或者调用者
     * 
     * @param type
     */
    void setTransferType(TransferType type);

    /**
     * 设置待传送的数据
     * 
     * @param tasks
     * @return 添加是否成功
     */
    boolean setTasks(List tasks);

    /**
     * 设置进度监听器
     * 
     * @param listener
     */
    void setProgressListener(ProgressListener listener);

    /**
     * 开始传输
     */
    void start();

    /**
     * 停止传输
     */
    void stop();
}
