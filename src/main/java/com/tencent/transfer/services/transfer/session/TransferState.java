/*
 * Lists the states a TransferPacket can report; packets start at EStateNone.
 */
package com.tencent.transfer.services.transfer.session;

public enum TransferState {
    EStateNone,
    EStateNetClose,
    EStateDataErr,
    EStateDataSended,
}
