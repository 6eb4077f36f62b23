/*
 * Steps of the Wi-Fi/AP sequence, used both for the running step and for the target.
 */
package com.tencent.transfer.services.matchingsrv;

enum OperationState {

    IDLE, OPEN_WIFI, CLOSE_WIFI, OPEN_AP, CLOSE_AP, CONN_AP;

    public static OperationState[] copyValues() {
        return OperationState.values().clone();
    }
}
