/*
 * Lists three recommendation card layouts, each paired with a fixed int value; copyValues hands
 * out a separate copy of the constants array.
 */
package com.tencent.transfer.background.softwaredownload.download.object;

/**
 * 推荐卡片类型
 */
public enum DisplayMode {

    /**
     * 卡片
     */
    CARD(0),
    /**
     * 列表
     */
    LIST(1),
    /**
     * 宫格
     */
    GRID(2);

    final int value;

    DisplayMode(int value) {
        this.value = value;
    }

    public static DisplayMode[] copyValues() {
        return values().clone();//values 会不断New出 对象
    }
}
