/*
 * Plain holder for a server event's type code, error, message and data.
 */
package com.tencent.transfer.apps.server;

public class ServerEvent {

    public int type;
    public int errorCode;
    public String message;
    public byte[] data;
}
