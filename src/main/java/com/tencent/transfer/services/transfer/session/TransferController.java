/*
 * Contract of a transfer manager: it takes the connection state, builds a Packet for a Command,
 * wraps a Command and Packet in a TransferTask, reports through a DataCallback, and can be stopped
 * and released.
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.services.transfer.command.Command;

/**
 * 传输管理器的抽象接口
 */
public abstract interface TransferController {

    public abstract void setConnected(boolean connected);

    /**
     * 创建数据交换窗口。
     *
     * @param cmd 客户端执行的命令。
     *
     * @return 操作结果。
     */
    public Packet createAccess(Command cmd);

    public TransferTask createSender(Command cmd, Packet data);

    public abstract void setCallback(DataCallback callback);

    public abstract void release();

    public abstract void stop();

}
