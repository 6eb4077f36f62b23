/*
 * Outcome of a read step: keep reading, no more data, failure, or out of memory, each with a fixed
 * code.
 */
package com.tencent.transfer.services.dataprovider.access;

public enum DataStatus {
    /**
     * 返回成功，继续获取数据。
     */
    DATA_STATUS_SUCC(0),
    /**
     * 返回成功，数据获取完毕，没有数据可继续获取。
     */
    DATA_STATUS_END(1),
    /**
     * 返回失败。
     */
    DATA_STATUS_ERROR(2),
    /**
     * 内存不足。
     */
    MEMORY_NOTENOUGH_ERROR(3);

    private int code;

    private DataStatus(int code) {
        this.code = code;
    }
}
