/*
 * Holds one record before it is encrypted: its type text and its vCard bytes.
 */
package com.tencent.transfer.services.localdata;

public class EntityRecord {
    public String type;
    public byte[] content;
}
