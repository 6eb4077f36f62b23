package com.tencent.transfer.services.socketdelegate;

/**
 * 连接事件监听器
 */
public interface ConnectListener {
    /**
     * 连接事件回调
     *
     * @param evt 连接事件
     */
    public void onClientEvent(ConnectEvent evt);
}
