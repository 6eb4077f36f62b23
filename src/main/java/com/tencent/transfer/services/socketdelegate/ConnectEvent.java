/*
 * Result of a connect or accept attempt, passed to ConnectListener.onClientEvent.
 */
package com.tencent.transfer.services.socketdelegate;

/**
 * 连接事件
 *
 */
public class ConnectEvent {
    public ConnectEventType type;

    public int code = 0;

    public String message;
}
