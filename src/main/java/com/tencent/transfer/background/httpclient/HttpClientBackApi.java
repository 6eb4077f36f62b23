/*
 * Declares the calls a component uses to talk HTTP to a peer device. It stores a target URL and a
 * listener, then sends one of several request kinds whose replies come back through
 * HttpClientListener.
 */
package com.tencent.transfer.background.httpclient;

import protocol.FileInfo;

import java.util.ArrayList;

public interface HttpClientBackApi
{

    void setUrl(String url);

    void setListener(HttpClientListener listener);

    void requestFileData(String fileType, String senderID, int totalSize, FileInfo fileInfo, int offset);

    void sendExitRequest(String reason, String senderID);

    void sendAskToSend(String receivedID, String fileName, ArrayList files, int version);

    void sendAcceptRequest(boolean isAccept, String version, int fileCount, int total);

    void sendCloseRequest(String errorCode, String senderID);

    /* 发送设备信息 */
    void sendDeviceRequest(int versionCode);

}
