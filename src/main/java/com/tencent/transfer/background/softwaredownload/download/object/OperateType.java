package com.tencent.transfer.background.softwaredownload.download.object;

/**
 * No explicit values are given. Parcels carry the ordinal, so constants must keep their order.
 */
public enum OperateType {

    /**
     * 添加下载
     */
    ADD,
    /**
     * 检查安装
     */
    CHECK,
    /**
     * 应用启动
     */
    APP_START,
    /**
     * 应用退出
     */
    APP_EXIT;

    public static OperateType[] copyValues() {
        return values().clone();//values 会不断New出 对象
    }
}
