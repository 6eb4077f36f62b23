package com.tencent.transfer.sdk.access;

/**
 * Contact-photo cost is folded into TRANSFER_CONTACT in transfer detail.
 */
public enum UTransferDataType {
    TRANSFER_NONE, // 无

    TRANSFER_CONTACT, // 通讯录

    TRANSFER_CONTACT_PHOTO, // 通讯录照片

    TRANSFER_SMS, // 短信

    TRANSFER_CALLLOG, // 通话记录

    TRANSFER_BOOKMARK, // 书签

    TRANSFER_SOFTWARE, // 软件

    TRANSFER_CALENDAR, // 日历

    TRANSFER_PHOTO, // 图片

    TRANSFER_MUSIC, // 音乐

    TRANSFER_VIDEO; // 视频
}
