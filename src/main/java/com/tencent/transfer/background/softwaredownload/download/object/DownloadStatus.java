package com.tencent.transfer.background.softwaredownload.download.object;

/**
 * 下载状态
 */
public enum DownloadStatus {

    /**
     * 检查
     */
    CHECK(0),
    /**
     * 普通
     */
    NORMAL(1),
    /**
     * 开始下载
     */
    START(2),
    /**
     * 下载中
     */
    RUNNING(3),
    /**
     * 暂停下载
     */
    PAUSE(4),
    /**
     * 等待下载
     */
    WAITING(5),
    /**
     * 取消下载
     */
    CANCEL(6),
    /**
     * 下载完成
     */
    FINISH(7),
    /**
     * 下载失败
     */
    FAIL(8),
    /**
     * 安装中
     */
    INSTALLING(9),
    /**
     * 安装失败
     */
    INSTALL_FAIL(10),
    /**
     * 安装成功
     */
    INSTALL_SUCCESS(11),
    /**
     * ROOT安装
     */
    ROOT_INSTALL(12),
    /**
     * 预下载
     */
    PRE_DOWNLOADED(13),
    /**
     * 忽略
     */
    IGNORE(14);

    /**
     * value equals the ordinal for every constant, but parcels carry ordinal() and not value.
     */
    int value = 0;

    private DownloadStatus(int value) {
        this.value = value;
    }

    /**
     * Callers index the result by ordinal; for example, copyValues()[5] is WAITING.
     */
    public static DownloadStatus[] copyValues() {
        return values().clone();//values 会不断New出 对象
    }
}
