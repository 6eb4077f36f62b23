/*
 * Mutable pair of two public strings, both null until assigned.
 */
package com.tencent.transfer.services.dataprovider.access;

public class KeyValue {
    public String key;

    public String value;
}
