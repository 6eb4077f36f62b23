package com.tencent.transfer.services.transfer;

/**
 * app的传输过程
 */
public enum TransferState
{
    /**
     * Listed in run order; progress maps these to 0, 1, 2, 7, 7 to 96, 97, 98, 99 and 100.
     */
    ETState_ALL_BEGIN, // 开始
    ETSTATE_INIT, // 初始化
    ETSTATE_INIT_END, // 初始化完毕
    ETSTATE_DATA_BEGIN, // 数据开始
    ETSTATE_DATA_TRANSFERING, // 数据的状态更新
    ETSTATE_DATA_END, // 数据完毕
    ETSTATE_SYNCEND, // 发送同步完毕请求
    ETSTATE_SYNCEND_CONFIRM, // 收到发送同步完毕的返回
    ETState_ALL_END; // 传输完毕

    public static TransferState[] cloneValues()
    {
        return values().clone();
    }
}
