/*
 * Kinds of data a provider handles: names ending in _STREAM carry content, _LIST carry inventories
 * of media or software, and the rest are record data. DataProviderFactory maps each value to one
 * provider class.
 */
package com.tencent.transfer.services.dataprovider.access;

/**
 * 数据类型。
 */
public enum DataType {

    /*
     * DATA_*表示实体数据类型。
     * DATA_*_STREAM表示数据流。
     */

    /**
     * 联系人。
     */
    DATA_CONTACT,

    /**
     * 联系人分组信息。
     */
    DATA_GROUP,

    /**
     * 短信。
     */
    DATA_SMS,

    /**
     * 通话记录。
     */
    DATA_CALLLOG,

    /**
     * 书签。
     */
    DATA_BOOKMARK,

    /**
     * 日程。
     */
    DATA_CALENDAR,

    /**
     * 头像数据流。
     */
    DATA_TRANS_STREAM_HEAD,

    /**
     * 图片。
     */
    DATA_PICTURE_STREAM,

    /**
     * 视频。
     */
    DATA_VIDEO_STREAM,

    /**
     * 音频。
     */
    DATA_AUDIO_STREAM,

    /**
     * 软件。
     */
    DATA_SOFTWARE_STREAM,

    /**
     * 图片清单。
     */
    DATA_PICTURE_LIST,

    /**
     * 视频清单。
     */
    DATA_VIDEO_LIST,

    /**
     * 音频清单。
     */
    DATA_AUDIO_LIST,

    /**
     * 软件清单。
     */
    DATA_SOFTWARE_LIST,;

    /**
     * Returns a separate array, so callers may reorder or overwrite it without touching the enum's
     * own order.
     */
    public static DataType[] copyValues() {
        return DataType.values().clone();
    }
}
