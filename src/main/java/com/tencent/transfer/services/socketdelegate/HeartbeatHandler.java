/*
 * Keeps a link checked by sending fixed two-byte probe packets and counting sends that went
 * unanswered. sendHeartbeat sends a request and raises the miss count until the limit, then
 * reports the link dead. onPacketReceived clears the count on any incoming data and answers probe
 * requests. Its result tells the caller whether to keep the packet out of normal dispatch. The
 * same class serves a client, through setSocketClient, or one server connection, through
 * bindServer.
 */
package com.tencent.transfer.services.socketdelegate;

import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.socketclient.SocketClient;
import com.tencent.wscl.wsframework.services.sys.socketserver.ServerConnection;
import com.tencent.wscl.wsframework.services.sys.socketserver.SocketServerCenter;

import java.util.Arrays;

/**
 * 心跳功能
 */
class HeartbeatHandler {

    //socket的client端的连接类
    private SocketClient socketClient;

    private SocketServerCenter socketServer;

    private ServerConnection serverConnection;

    /**
     * Number of sends since the last received packet; sendHeartbeat raises it and onPacketReceived
     * clears it.
     */
    private int missCount = 0;

    private int maxMisses = 3;

    private static final byte[] HEARTBEAT_REQUEST = {(byte) 0x00, (byte) 0x00};//测试的发送和接收

    private static final byte[] HEARTBEAT_RESPONSE = {(byte) 0x01, (byte) 0x01};//测试的发送和接收


    HeartbeatHandler() {
        serverConnection = null;
    }

    void setSocketClient(SocketClient socketClient) {
        this.socketClient = socketClient;
    }

    /**
     * 对于server是一个连接一个实例然后要绑定连接,和上面的setSocketClient对应，一个是client一个是server
     *
     * @param socketServer     服务端管理对象
     * @param serverConnection 服务端连接
     */
    public void bindServer(SocketServerCenter socketServer, ServerConnection serverConnection) {
        // Once bound, sendRequest and sendResponse also send through socketServer to this
        // connection.
        this.socketServer = socketServer;
        this.serverConnection = serverConnection;
    }

    /**
     * 如果任一端(server,client)发现连续N次收不到回复则认为连接已断
     *
     * @return 是都可以发送，根据是否死掉
     */
    public boolean sendHeartbeat() {
        Logger.i("SocketConnectingTest", "send heartbeat no = " + missCount);
        EncryptedLogWriter.log("SocketConnectingTest", "send heartbeat no = " + missCount);
        // With maxMisses 3, the first three calls without incoming data send a probe and return
        // true. The fourth returns false and resets the count to 0, so the next call starts
        // sending again.
        if (missCount < maxMisses) {
            missCount++;
            // 发送心跳消息，收到任何数据都会重置计数
            sendRequest();
            return true;
        } else {
            missCount = 0;
            return false;
        }
    }

    /**
     * 收到消息后，需要进行判断是否是测试的
     * @param data 收到的数据
     * @return 是否为心跳包
     */
    public boolean onPacketReceived(byte[] data) {
        if (data == null) return false;
        Logger.i("SocketConnectingTest", "isConnectTestPackage() receive data lenth = " + data.length);
        // Any non-null packet, probe or ordinary data, clears the miss count.
        missCount = 0;
        if ((data.length == HEARTBEAT_REQUEST.length || data.length == HEARTBEAT_RESPONSE.length)) {
            if (Arrays.equals(HEARTBEAT_REQUEST, data)) {
                EncryptedLogWriter.log("SocketConnectingTest", "receive heartbeat");
                // The reply goes through whichever side is bound, client socket or server
                // connection.
                sendResponse();
                return true;
            } else if (Arrays.equals(HEARTBEAT_RESPONSE, data)) {
                EncryptedLogWriter.log("SocketConnectingTest", "receive  heartbeat resp");
                return true;
            }
        }
        return false;
    }

    /**
     * Sends through each bound side. With neither a client nor a server bound, nothing is sent,
     * but sendHeartbeat has still counted the miss.
     */
    private void sendRequest() {
        if (socketClient != null) {
            socketClient.send(HEARTBEAT_REQUEST);
        }
        if (socketServer != null) {
            socketServer.send(serverConnection, HEARTBEAT_REQUEST);
        }
    }

    private void sendResponse() {
        if (socketClient != null) {
            socketClient.send(HEARTBEAT_RESPONSE);
        }
        if (socketServer != null) {
            socketServer.send(serverConnection, HEARTBEAT_RESPONSE);
        }
    }

}
