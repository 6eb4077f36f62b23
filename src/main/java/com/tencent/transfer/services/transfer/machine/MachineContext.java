/*
 * Holds the mutable per-run state of one TransferStateMachine: data type, current index, total,
 * transferred count, machine state and data result. The machine reads the state in dispatchState
 * to choose a listener callback, and passes the type, result, total and transferred count along
 * with it.
 */
package com.tencent.transfer.services.transfer.machine;

import com.tencent.transfer.services.transfer.DataType;

/**
 * Data backup and transfer context
 */
public class MachineContext {

    DataStatus getDataResult() {
        return dataResult;
    }

    /**
     * Run by setRequest before each request; total and dataResult have no setters here, so they
     * keep the constructor values 0 and EDATA_SUCC.
     */
    public void reset() {
        this.setDataType(DataType.DATATYPE_NONE);
        this.setCurrentIndex(0);
        this.setTransferred(0);
        this.setState(MachineState.EMACHINE_STATE_NONE);
    }

    private DataType dataType;
    private int currentIndex;
    private int total;
    private int transferred;
    private MachineState state;
    private DataStatus dataResult;
    /**
     * Machine that created this context.
     */
    final TransferStateMachine owner;

    public MachineContext(TransferStateMachine owner) {
        this.owner = owner;
        this.dataType = DataType.DATATYPE_NONE;
        this.currentIndex = 0;
        this.total = 0;
        this.transferred = 0;
        this.state = MachineState.EMACHINE_STATE_NONE;
        this.dataResult = DataStatus.EDATA_SUCC;
    }

    public DataType getDataType() {
        return this.dataType;
    }

    public void setDataType(DataType type) {
        this.dataType = type;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public int getTransferred() {
        return this.transferred;
    }

    public void setTransferred(int transferred) {
        this.transferred = transferred;
    }

    MachineState getState() {
        return this.state;
    }

    public void setState(MachineState state) {
        this.state = state;
    }

    int getTotal() {
        return this.total;
    }
}
