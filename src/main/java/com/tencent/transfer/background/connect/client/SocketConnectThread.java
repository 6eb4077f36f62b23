package com.tencent.transfer.background.connect.client;

import com.tencent.wscl.util.Logger;

/**
 * Makes one connect attempt and only logs the boolean result. connToServer starts a new thread
 * for each connect request.
 */
final class SocketConnectThread extends Thread {
    private String ip = null;
    private int port = 0;
    final ConnectClientBackServer owner;

    SocketConnectThread(ConnectClientBackServer owner, String ip, int port) {
        super();
        this.owner = owner;
        Logger.info("ConnectClientBackServer", "SocketConnectThread create.");
        this.ip = ip;
        this.port = port;
    }

    @Override
    public void run() {
        Logger.info("ConnectClientBackServer", "SocketConnectThread run ip:" + ip);
        // The field is final and set in the server constructor, so this check does not change
        // between calls.
        if (owner.clientBack != null) {
            boolean bRet = owner.clientBack.connect(ip, port);
            Logger.info("ConnectClientBackServer", "SocketConnectThread connToServer " + bRet);
        }
    }
}
