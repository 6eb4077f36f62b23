package com.tencent.transfer.background.matching;

import com.tencent.transfer.sdk.common.ApMessage;

import java.util.List;

/**
 * 联调服务的回调
 */
public interface MatchingCallback {
    /**
     * 发现设备
     * @param deviceList
     *         设备列表
     */
    void onPeersFound(List deviceList);

    /**
     * AP创建成功
     */
    void onApCreated();

    /**
     * AP创建失败
     */
    void onApCreateFailed();

    /**
     * 连接AP成功
     *
     * @param ip
     *            本地IP
     */
    void onApConnected(String ip, int port);

    /**
     * 连接出错时回调通知
     *
     * @param e
     * @see ApMessage
     */
    void onConnectError(ApMessage e);
}
