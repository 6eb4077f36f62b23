package com.tencent.transfer.services.transfer.session;

/**
 * 数据帧发送状态码
 */
public enum ResultStatus {
    /**
     * 成功
     */
    STATUS_SUCC,
    /**
     * 数据命令执行结束状态
     */
    STATUS_DATA_END,
    /**
     * 数据错误
     */
    STATUS_DATA_ERROR,
    /**
     * 不支持或错误命令码
     */
    STATUS_ERROR_CMD,
    /**
     * 未知错误
     */
    STATUS_ERROR;
}
