/*
 * Holds a photo's name, label and bytes. The label has no accessors, and the byte array is stored
 * and returned as the same reference.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

public class PhotoData {
    private String name = null;
    private String label = null;
    private byte [] data = null;
    
    public PhotoData() {
    }

    public void setName(String nm) {
        this.name = nm;
    }

    public String getName() {
        return name;
    }

    public void setData(byte[] d) {
        this.data = d;
    }

    public byte[] getData() {
        return data;
    }
}
