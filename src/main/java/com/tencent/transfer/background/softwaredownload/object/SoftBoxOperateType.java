/*
 * Kinds of operation on a usage-info record; copyValues hands out a fresh copy of the constants
 * array.
 */
package com.tencent.transfer.background.softwaredownload.object;

public enum SoftBoxOperateType {

    // 添加记录
    ADD,
    // 上传
    UPLOAD,
    // app启动
    APP_START,
    // app退出
    APP_EXIT;

    public static SoftBoxOperateType[] copyValues() {
        return (SoftBoxOperateType[]) values().clone();
    }

}
