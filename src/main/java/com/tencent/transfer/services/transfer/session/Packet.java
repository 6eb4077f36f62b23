/*
 * Carrier for one packet's bytes and flags, passed between the session layer and the protocol
 * service. A new Packet starts as a success with no data. code and data are usually given together
 * through the two-argument constructor, while status, finished and cancelled are set afterwards by
 * the code that builds or queues the packet.
 */
package com.tencent.transfer.services.transfer.session;

/**
 * One encoded packet on its way out, or one received packet on its way to the protocol service.
 * code is the packet's sequence number. finished marks a data-class packet and cancelled one that
 * is kept for resending; they become TransferPacket's ready and acked flags.
 */
public class Packet {
    private ResultStatus status = ResultStatus.STATUS_SUCC;
    private int sequence = 0;
    private boolean finished = false;
    private boolean cancelled = false;
    private int code = 0;
    /**
     * The array is held by reference: neither the constructor nor setData copies it, so later
     * changes by the caller show through getData.
     */
    private byte[] data = null;

    public Packet() {
    }

    public Packet(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    /**
     * Error code of a packet that could not be built.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
