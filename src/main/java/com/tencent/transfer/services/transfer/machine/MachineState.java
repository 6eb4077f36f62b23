/*
 * The seven states of a transfer machine context, with NONE first; copyValues returns a clone of
 * values().
 */
package com.tencent.transfer.services.transfer.machine;

/**
 * Backup data transfer state
 */
enum MachineState {
    EMACHINE_STATE_NONE, EMACHINE_STATE_INIT_BEGIN, EMACHINE_STATE_INIT_END, EMACHINE_STATE_DATA_BEGIN, EMACHINE_STATE_DATA_END, EMACHINE_STATE_END_REQUEST, EMACHINE_STATE_END_CONFIRM, ;

    public static MachineState[] copyValues() {
        return MachineState.values().clone();
    }
}
