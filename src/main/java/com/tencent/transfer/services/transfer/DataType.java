package com.tencent.transfer.services.transfer;

public enum DataType
{
    DATATYPE_NONE,//其余
    // 传输数据类型
    DATATYPE_CONTACT,//联系人
    DATATYPE_CONTACT_GROUP,//分组
    DATATYPE_CONTACT_PHOTO,//头像
    DATATYPE_SMS,//短信
    DATATYPE_CALLLOG,//记录
    DATATYPE_BOOKMARK,//书签
    DATATYPE_SOFTWARE, //应用
    DATATYPE_CALENDAR, //日历
    DATATYPE_PHOTO, //照片
    DATATYPE_MUSIC,//音乐
    DATATYPE_VIDEO, //视频
    /**
     * List types are folded into their base types when the final results are merged.
     */
    DATATYPE_PHOTO_LIST, // 照片列表
    DATATYPE_MUSIC_LIST, // 音乐列表
    DATATYPE_VIDEO_LIST, // 视频列表
    DATATYPE_SOFTWARE_LIST;

    /**
     * Returns a copy in declaration order; changing it leaves the enum unchanged.
     */
    public static DataType[] cloneValues()
    {
        return values().clone();
    }
}
