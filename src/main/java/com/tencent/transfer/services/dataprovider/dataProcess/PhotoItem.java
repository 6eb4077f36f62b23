/*
 * Holds one joined photo: its MD5 string and its bytes.
 */
package com.tencent.transfer.services.dataprovider.dataProcess;

class PhotoItem {
    
    /**
     * 文件md5
     */
    public String md5;

    /**
     * 文件数据
     */
    public byte[] data;

}
