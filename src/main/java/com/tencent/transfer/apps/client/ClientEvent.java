/*
 * Plain holder for a client event's type code, error, message and data.
 */
package com.tencent.transfer.apps.client;

public class ClientEvent {
    
    public int type;
    public int errorCode;
    public String message;
    public byte[] data;
    
}
