/*
 * Lists where a download request came from, each constant carrying a fixed int code from 0 to 13
 * that equals its position. getValue and fromValue convert between constant and code. copyValues
 * gives a separate array, which DownloadItem indexes by ordinal when unparcelling.
 */
package com.tencent.transfer.background.softwaredownload.download.object;

/**
 * 下载来源
 */
public enum DownloadSource {

    /**
     * other：其它来源
     */
    OTHER(0),
    /**
     * 软件小盒子列表
     */
    SOFTBOX_SOFT_LIST(1),
    /**
     * 可更新应用
     */
    UPDATE(2),
    /**
     * 专题
     */
    TOPIC(3),
    /**
     * 查看更多
     */
    MORE(4),
    /**
     * 软件小盒子Banner
     */
    SOFTBOX_BANNER(5),
    /**
     * 初始化同步
     */
    SYNC_INIT(6),
    /**
     * 好友推荐
     */
    FRIEND_RCMD(7),
    /**
     * 应用安装
     */
    APP_INSTALL(8),
    /**
     * 通过WebView下载
     */
    WEBVIEW(9),
    /**
     * 软件小盒子顶部推荐
     */
    SOFTBOX_TOP_RECOMMEND(10),
    /**
     * 初始化同步的顶部推荐
     */
    SYNCINIT_SOFT_TOP_RECOMMEND(11),
    /**
     * 软件小盒子单卡片
     */
    SOFTBOX_SINGLE_CARD(12),
    /**
     * 软件小盒子专题卡片
     */
    SOFTBOX_TOPIC_CARD(13);

    /**
     * The code returned by getValue. It matches the ordinal for every constant declared here, but
     * DownloadItem parcels the ordinal, not this field.
     */
    int value = 0;

    DownloadSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each call returns a new array, so callers may modify it freely.
     */
    public static DownloadSource[] copyValues() {
        return values().clone();//values 会不断New出 对象
    }

    public static DownloadSource fromValue(int value) {
        switch (value) {
            case 0:
                return OTHER;
            case 1:
                return SOFTBOX_SOFT_LIST;
            case 2:
                return UPDATE;
            case 3:
                return TOPIC;
            case 4:
                return MORE;
            case 5:
                return SOFTBOX_BANNER;
            case 6:
                return SYNC_INIT;
            case 7:
                return FRIEND_RCMD;
            case 8:
                return APP_INSTALL;
            case 9:
                return WEBVIEW;
            case 10:
                return SOFTBOX_TOP_RECOMMEND;
            case 11:
                return SYNCINIT_SOFT_TOP_RECOMMEND;
            case 12:
                return SOFTBOX_SINGLE_CARD;
            case 13:
                return SOFTBOX_TOPIC_CARD;
            // Unknown codes, such as -1 or 20, map to SOFTBOX_SOFT_LIST, the same source
            // DownloadItem uses by default, rather than to OTHER.
            default:
                return SOFTBOX_SOFT_LIST;
        }
    }
}
