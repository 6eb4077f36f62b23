package com.tencent.transfer.apps.progress;

import com.tencent.transfer.sdk.access.TransferStatusMsg;

/**
 * 传输的进度回调接口
 * 
 * 
 */
public interface TransferStatusListener {
    /**
     * 传输状态回调
     * 
     * @param status 传输进度的状态 包括传输开始、数据类型开始和结束、传输中、传输结束 每个状态对应的成员变量有所区别 需要区别判断
     */
    void onStatus(TransferStatusMsg status);
}
