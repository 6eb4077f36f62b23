/*
 * Holds one transfer unit: an integer type and a byte payload fixed at construction, plus a
 * mutable status, label, state, and ready and acked flags.
 */
package com.tencent.transfer.services.transfer.session;

public class TransferPacket {
    private int type = 0;
    private byte[] data = null;
    /**
     * Starts at EStateNone, and only the package-private setState changes it.
     */
    private TransferState state = TransferState.EStateNone;
    private int status = 0;
    private String label;

    /**
     * The ready and acked flags have public setters, but only package code can read them through
     * isReady and isAcked.
     */
    private boolean ready = false;
    private boolean acked = false;

    /**
     * Package-private no-arg constructor leaves type 0 and data null.
     */
    TransferPacket() {
    }

    public TransferPacket(int type, byte[] data) {
        setType(type);
        setData(data);
    }

    public int getType() {
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public TransferState getState() {
        return state;
    }

    void setState(TransferState state) {
        this.state = state;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }
}
