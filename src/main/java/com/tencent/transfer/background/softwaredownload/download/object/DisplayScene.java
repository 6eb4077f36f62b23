/*
 * Lists the screens where a recommendation is shown, each tied to a fixed int code from 0 to 13.
 * fromValue maps a code back to its constant. copyValues gives callers an array they can index by
 * ordinal, as DownloadItem does when unparcelling.
 */
package com.tencent.transfer.background.softwaredownload.download.object;

public enum DisplayScene {

    /**
     * 初始场景
     */
    INIT(0),
    /**
     * Banner
     */
    BANNER(1),
    /**
     * 恢复
     */
    RECOVER(2),
    /**
     * 主界面
     */
    MAINUI(3),
    /**
     * 同步结果
     */
    SYNC_RESULT(4),
    /**
     * MIUI软件
     */
    MIUI_SOFT(5),
    /**
     * BELNONORSecure
     */
    BELNONOR_SECURE(6),
    /**
     * MIUI首页
     */
    MIUI_MAIN(7),
    /**
     * 查看更多
     */
    MORE(8),
    /**
     * 网页
     */
    WEBVIEW(9),
    DOCTOR_DESKTOP(10),
    /**
     * 单卡片
     */
    SINGLE_CARD(11),
    ONE_KEY_CARD(12),
    BATCH_CARD(13);

    final int value;

    /**
     * Cached code of INIT, which is 0.
     */
    static final int INIT_VALUE = INIT.getValue();

    DisplayScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns a separate copy of the constants array, so a caller who changes an element cannot
     * affect later callers.
     */
    public static DisplayScene[] copyValues() {
        return values().clone();//values 会不断New出 对象
    }

    public static DisplayScene fromValue(int value) {
        switch (value) {
            case 0:
                return INIT;
            case 1:
                return BANNER;
            case 2:
                return RECOVER;
            case 3:
                return MAINUI;
            case 4:
                return SYNC_RESULT;
            case 5:
                return MIUI_SOFT;
            case 6:
                return BELNONOR_SECURE;
            case 7:
                return MIUI_MAIN;
            case 8:
                return MORE;
            case 9:
                return WEBVIEW;
            case 10:
                return DOCTOR_DESKTOP;
            case 11:
                return SINGLE_CARD;
            case 12:
                return ONE_KEY_CARD;
            case 13:
                return BATCH_CARD;

            // Any code outside 0 to 13, such as -1 or 14, falls back to INIT rather than to null.
            default:
                return INIT;
        }
    }
}
