/*
 * Chooses whether TransferManager runs the engine as client or server.
 */
package com.tencent.transfer.apps.transform;

public enum TransferType
{
    /** 客户机 **/
    ETransferTypeClinet,
    /** 服务器 **/
    ETransferTypeServer;
}
