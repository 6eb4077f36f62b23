/*
 * Callbacks ConnectServerBackClient invokes on accept, on error and on disconnect.
 */
package com.tencent.transfer.background.connect.server;

/**
 * 数据传输的Server端，供UI调用的背景服务接口回调接口
 */
public interface ConnectListener {
    public void onAccepted();
    public void onError(int code, String msg);
    public void onDisconnected(String msg);
}
