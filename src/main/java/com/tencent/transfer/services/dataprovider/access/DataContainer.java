/*
 * Holds a payload of any type plus a DataKind tag; the kind has a setter but no getter.
 */
package com.tencent.transfer.services.dataprovider.access;

public class DataContainer {

    private Object payload;
    
    private DataKind kind;

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setKind(DataKind kind) {
        this.kind = kind;
    }
}
