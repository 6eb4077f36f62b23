package com.tencent.transfer.apps.f.newphone;

/**
 * 结果回调
 * 
 */
public interface ResultCallback {
    /**
     * 结果回调
     * 
     * @param isNewPhone 是否是新机
     * @param mode 显示提示样式id，如果展示了就是显示样式id，没展示就是-1
     */
    void onResult(boolean isNewPhone, int mode);

}
