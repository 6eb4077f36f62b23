package com.tencent.transfer.apps.progress;

import java.util.List;

/**
 * 数据传输接口
 * 
 * 
 */
public interface TransferController {
    /**
     * 设置监听者
     * 
     * @param listener 监听者
     */
    void setListener(TransferStatusListener listener);

    /**
     * 开始传输
     * 
     * @param list 传输数据的集合
     */
    void startTransfer(List list);

    /**
     * 取消传输
     */
    void cancelTransfer();
}
