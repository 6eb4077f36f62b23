/*
 * Named packet with a type flag, a declared length and a byte payload.
 */
package com.tencent.transfer.services.dataprovider.model;

/**
 * 数据包类。
 */
public class DataPacket {

    private String name;

    /**
     * 数据类型标志。
     */
    private int type;

    /**
     * 数据长度。
     */
    private int length;

    /**
     * 数据。
     */
    private byte[] payload;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    /**
     * Length is stored on its own; nothing here keeps it equal to payload.length.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Keeps the caller's array, so later writes to that array change this packet's payload.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
