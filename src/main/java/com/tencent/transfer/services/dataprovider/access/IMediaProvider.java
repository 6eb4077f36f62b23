/*
 * Media provider that can be handed a raw list of media MD5 values.
 */
package com.tencent.transfer.services.dataprovider.access;

import java.util.List;

public interface IMediaProvider extends IDataProvider {
    /**
     * 设置媒体的md5列表。
     */
    void setMediaMd5(List mediaMd5);
}
