package com.tencent.transfer.sdk.access;

/**
 * Only a TRANSFER_SUCC final result lets addTransferDetail report.
 */
public enum UTransferRes {
    TRANSFER_SUCC,//成功

    TRANSFER_CANCEL,//取消

    TRANSFER_FAILED;//失败
}
