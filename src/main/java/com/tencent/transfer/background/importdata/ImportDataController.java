/*
 * Interface the foreground uses to start, cancel and watch a batch data transfer;
 * ImportDataBackClient implements it.
 */
package com.tencent.transfer.background.importdata;

import com.tencent.transfer.sdk.access.ILogicObsv;

import java.util.List;

/**
 * 数据搬迁的控制接口。
 */

public interface ImportDataController {

    void setLogicObserver(ILogicObsv receiver);

    // 开始 传输
    void startTransfer(List data);

    // 取消传输
    void cancelTransfer();

    // 是否正在传输中
    boolean isTransferring();
}
