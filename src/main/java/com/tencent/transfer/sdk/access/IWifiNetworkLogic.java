package com.tencent.transfer.sdk.access;

/**
 * wifi相关的网络控制接口
 *
 */
public interface IWifiNetworkLogic {
    /**
     * 记录记录连接前的WIFI状态，用于退出SDK时恢复连接前的状态
     */
    void saveWifiState();

    /**
     * 退出SDK时恢复连接前的WIFI状态
     */
    void resetWifiState();

    /**
     * 开始WIFI网络相关逻辑
     */
    void startLogic();

    /**
     * 关闭WIFI网络相关逻辑
     */
    void stopLogic();

    /**
     * 获取WIFI的锁，相当于WIFI常亮
     */
    void acquireWifiLock();

    /**
     * 释放wifi锁
     */
    void releaseWifiLock();
}
