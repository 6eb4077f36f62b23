/*
 * Holds the session state that ServerShiftLogic and its listeners share: the inherited
 * TransferFlags plus the current RequestState and the exit flag that tells receiverExit whether
 * the peer must be notified. reset clears the inherited flags first, then returns to the
 * constructor's values, BEFORE_REQUEST with exit false.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.transfer.sdk.common.RequestState;
import com.tencent.wscl.util.Logger;

class ServerStatus extends TransferFlags {
    // The request's status
    private RequestState state;

    // Has exit
    private boolean exited;

    public ServerStatus() {
        state = RequestState.BEFORE_REQUEST;
        exited = false;
    }

    // Accessor & Mutator of state
    RequestState getState() {
        return state;
    }

    void setState(RequestState newState) {
        state = newState;
    }

    // Has exit
    boolean isExit() {
        return exited;
    }

    void setExit(boolean exit) {
        this.exited = exit;
    }

    /*
     * 清除所有标志
     */
    @Override
    public void reset() {
        Logger.info("ServerStatus", "status clear()");

        super.reset();
        state = RequestState.BEFORE_REQUEST;
        exited = false;
    }
}
