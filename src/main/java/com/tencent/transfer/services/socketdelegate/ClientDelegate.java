/*
 * Client-side contract: connect, optionally reusing the last host and port, register a data
 * listener, send bytes, disconnect and check the link.
 */
package com.tencent.transfer.services.socketdelegate;

/**
 * client端的看这个就好了
 */
public interface ClientDelegate {
    boolean connect(ConnectListener onConnectEventListener, String host, int port);

    boolean connect(ConnectListener onConnectEventListener);

    void addListener(DataListener listener);

    boolean send(byte[] data);

    void disconnect();

    boolean isConnected();
}
