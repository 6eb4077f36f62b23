/*
 * Session-level contract over a transfer manager: createAccess returns a DataResponse for a
 * Command, createAccessWithKey pairs a caller-given key with a command and returns an
 * OperationResult, and start, stop and release drive its lifecycle.
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.transfer.command.Command;

/**
 * 对传输管理器的接口封装
 */
public interface TransferSession {

    /**
     * 创建数据交换窗口
     * 
     * @param command
     * @return 创建结果
     */
    DataResponse createAccess(Command command);

    /**
     * 启动传输管理器
     */
    void start();

    /**
     * 停止传输管理器
     */
    void stop();

    void setCallback(DataCallback callback);

    OperationResult createAccessWithKey(Object key, Command command);

    void release();

}
