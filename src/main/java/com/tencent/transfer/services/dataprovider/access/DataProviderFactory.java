/*
 * Turns a DataType into a working IDataProvider. A switch picks the provider index for the type,
 * DaoClassNames turns that index into a class name, and ReflectUtil instantiates the class with
 * the caller's Context as the sole constructor argument. Each call builds a new provider, and
 * nothing is cached. An unmapped type, a missing class name and a reflection failure all end in a
 * null return, so callers must check the result for null.
 */
package com.tencent.transfer.services.dataprovider.access;

import com.tencent.transfer.tool.DaoClassNames;
import com.tencent.transfer.tool.ProviderClassIndex;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.ReflectUtil;

public class DataProviderFactory {

    /**
     * 获取数据提供者接口。
     * 
     * @param dataType
     * @return 数据提供者接口。
     */
    public static IDataProvider createProvider(final DataType dataType,
            final android.content.Context context) {

        // Stays null unless a case below assigns a name; the check after the switch relies on
        // that.
        String strClass = null;

        // Switching on a null dataType throws NullPointerException before any lookup. Every
        // current DataType value has a case here. An enum value without a case falls to default
        // and makes the method return null.
        switch (dataType) {
            case DATA_CONTACT: // 读取联系人
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_ContactProvider
                                        .getIndex());
                break;

            case DATA_GROUP: // 读取分组。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_GroupProvider
                                        .getIndex());

                break;

            // Head photo streams get their own HeadProvider, not the picture stream provider.
            case DATA_TRANS_STREAM_HEAD: // 读取头像。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_HeadProvider
                                        .getIndex());
                break;

            case DATA_CALLLOG: // 获取通话记录
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_CallLogProvider
                                        .getIndex());
                break;

            case DATA_SMS: // 读取短信。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_SmsProvider
                                        .getIndex());
                break;

            case DATA_BOOKMARK: // 读取书签。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_BookMarkProvider
                                        .getIndex());
                break;

            case DATA_CALENDAR: // 读取日程。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_CalendarProvider
                                        .getIndex());
                break;

            // The _LIST types map to list providers and the _STREAM types to content providers, so
            // a picture list and a picture stream get different classes.
            case DATA_PICTURE_LIST: // 获取图片清单。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_PhotoListProvider
                                        .getIndex());
                break;

            case DATA_AUDIO_LIST: // 获取音乐清单。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_MusicListProvider
                                        .getIndex());
                break;

            case DATA_VIDEO_LIST: // 获取视频清单。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_VideoListProvider
                                        .getIndex());
                break;

            case DATA_SOFTWARE_LIST: // 获取软件清单。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_SoftwareListProvider
                                        .getIndex());
                break;

            case DATA_AUDIO_STREAM: // 获取音乐。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_MusicProvider
                                        .getIndex());
                break;

            case DATA_PICTURE_STREAM: // 获取图片。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_PhotoProvider
                                        .getIndex());
                break;

            case DATA_VIDEO_STREAM: // 获取视频。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_VideoProvider
                                        .getIndex());
                break;

            case DATA_SOFTWARE_STREAM: // 获取软件。
                strClass =
                        DaoClassNames
                                .getDataProviderClassName(ProviderClassIndex.E_CLASS_INDEX_SoftwareProvider
                                        .getIndex());
                break;
            default:
                break;
        }

        // Covers both the default branch and a lookup that returned no name; returning here skips
        // logging and reflection.
        if (null == strClass) {
            return null;
        }

        // For example, with DATA_SMS this logs whatever name DaoClassNames gives for the
        // SmsProvider index.
        Logger.info("DataProviderFactory", "getDataProvider, className=" + strClass);
        IDataProvider provider = null;
        try {
            // The argument and parameter-type arrays must stay aligned: one Context argument,
            // typed as android.content.Context, so the target class needs a constructor reachable
            // with a single Context. The cast runs inside the try, so a class that is not an
            // IDataProvider is caught like any other failure.
            provider =
                    (IDataProvider) ReflectUtil.newInstance(strClass, new Object[] {
                            context
                    },
                            new Class[] {
                                android.content.Context.class
                            });
        } catch (Exception e) {
            // The exception is logged and swallowed; provider is still null here, and that null
            // becomes the return value.
            Logger.error("DataProviderFactory", "getDataProvider e=" + e.toString());
        }

        return provider;
    }

}
