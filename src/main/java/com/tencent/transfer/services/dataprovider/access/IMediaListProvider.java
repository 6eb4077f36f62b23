/*
 * Media list provider that also exposes the raw list of items needing shifting.
 */
package com.tencent.transfer.services.dataprovider.access;

import java.util.List;

public interface IMediaListProvider extends IDataProvider {
    /**
     * 获取需要切换的数据列表。
     */
    List getNeedShiftList();
}
