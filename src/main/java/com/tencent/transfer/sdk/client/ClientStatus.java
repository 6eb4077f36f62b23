/*
 * Adds the hotspot state to the transfer flags; reset returns it to AP_CLOSE along with the
 * inherited flags.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.transfer.sdk.common.ApState;
import com.tencent.wscl.util.Logger;

class ClientStatus extends TransferFlags {

    /**
     * ClientShiftLogic checks this against AP_OPENING to decide whether a hotspot result still
     * applies.
     */
    private ApState apState = ApState.AP_CLOSE;

    ApState getApState() {
        return apState;
    }

    void setApState(ApState apState) {
        this.apState = apState;
    }

    @Override
    public void reset() {
        Logger.info("ClientStatus", "status clear()");
        super.reset();
        this.apState = ApState.AP_CLOSE;
    }
}
