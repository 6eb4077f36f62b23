/*
 * Pairs a file path with its bytes and an MD5 string, all null until set.
 */
package com.tencent.transfer.services.dataprovider.model;

public class FileBlob {

    private String path;

    private byte[] data;

    private String md5;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The array is stored by reference, not copied.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }
}
