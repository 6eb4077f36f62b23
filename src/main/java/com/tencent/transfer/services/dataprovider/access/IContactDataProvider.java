/*
 * Contact provider that also exposes a raw list pairing photo MD5s with contact ids.
 */
package com.tencent.transfer.services.dataprovider.access;

import java.util.LinkedList;

public interface IContactDataProvider extends IDataProvider {
    /**
     * 获取头像md5与联系人id的对应列表。
     */
    LinkedList getPhotoMd52ContactIds();

}
