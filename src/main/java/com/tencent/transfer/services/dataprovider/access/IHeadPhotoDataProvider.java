package com.tencent.transfer.services.dataprovider.access;

import java.util.LinkedList;

/**
 * 头像包读取接口。
 */
public interface IHeadPhotoDataProvider extends IDataProvider {

    /**
     * 设置头像md5与id的对应列表。
     * 
     * @param md52PhotoId md5与photoId的对应列表
     */
    void setPhotoMd5IdMap(LinkedList md52PhotoId);

}
