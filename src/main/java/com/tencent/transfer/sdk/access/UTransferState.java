package com.tencent.transfer.sdk.access;

/**
 * A new TransferStatusMsg starts at TRANSFER_ALL_BEGIN.
 */
public enum UTransferState {
    TRANSFER_ALL_BEGIN, // 总开始

    TRANSFER_DATA_BEGIN, // 每条数据开始

    TRANSFER_DATA_TRANSFERING, // 数据传输中

    TRANSFER_DATA_END, // 数据结束

    TRANSFER_ALL_END; // 总结束
}
