/*
 * Builds JCE request packets for a peer device and hands them to the background server for
 * asynchronous sending, then decodes the replies and reports them to a listener. Each send method
 * wraps its arguments in a protocol struct and calls sendRequest with a type code (1, 3, 5, 7, 9
 * or 11) and the stored URL. The reply arrives in handleMessage, where arg1 tells success or
 * failure and arg2 the request type, which picks the response struct and the listener callback.
 * The URL is read when each request is built and the listener when each reply arrives.
 */
package com.tencent.transfer.background.httpclient;

import android.os.Message;

import com.qq.taf.jce.JceStruct;
import com.tencent.transfer.background.httpserver.HttpPackageUtil;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;

import protocol.AcceptRequest;
import protocol.AskToSendRequest;
import protocol.AskToSendResponse;
import protocol.CloseApRequest;
import protocol.DeviceRequest;
import protocol.ExitInfo;
import protocol.FileInfo;
import protocol.HttpPacket;
import protocol.ReceiverInfoRequest;
import protocol.ReceiverInfoResponse;

import java.util.ArrayList;

/**
 * http客户端类：把请求封装为 HttpClientRequest 交给 HttpClientBackServer 发送，
 * 并把返回的结果解码后通知 HttpClientListener
 */
public class HttpClientBackClient extends BackgroundClient implements HttpClientBackApi
{

    /**
     * Null until setUrl is called; a later setUrl affects only requests built after it.
     */
    private String               url      = null;

    /**
     * When null, handleResponse returns at once and replies are dropped.
     */
    private HttpClientListener listener = null;

    @Override
    protected void handleMessage(Message msg)
    {

        // arg1 is 1 for a successful exchange and 2 for a failure, copied from msg.what by
        // HttpClientBackServer.onResponse; any other value is ignored.
        switch (msg.arg1)
        {
            case 1: {
                // 请求成功
                handleResponse(true, msg);
                break;

            }
            case 2: {
                // 请求失败
                handleResponse(false, msg);
                break;

            }
        }

    }

    private void handleResponse(boolean succ, Message msg)
    {

        if (null == listener)
        {
            return;
        }

        // Left empty on failure, so each callback still gets a non-null, default-constructed
        // response object rather than null.
        HttpPacket httpData = new HttpPacket();

        // Only a successful reply carries encrypted bytes in msg.obj; decodePacket fills httpData
        // in place, so its return value is not needed.
        if (succ)
        {
            // decode it
            HttpPackageUtil.decodePacket((byte[]) msg.obj, httpData);
        }

        // arg2 is matched against the request type codes used in sendRequest; a reply to type 11
        // from sendDeviceRequest matches no case, so the listener hears nothing about it.
        switch (msg.arg2)
        {
            case 1: // AS_RECEIVER_INFO_REQUEST
            {
                ReceiverInfoResponse resp = new ReceiverInfoResponse();
                if (succ)
                {
                    // If the body cannot be parsed, fromBytes logs the error and may leave resp
                    // unfilled, while the callback still reports succ as true.
                    HttpPackageUtil.fromBytes(httpData.body, resp);
                }
                listener.onReceiverInfo(succ, resp);
                break;
            }
            case 5: // SENDER_ASK_TO_SEND_REQUEST
            {
                AskToSendResponse resp = new AskToSendResponse();
                if (succ)
                {
                    HttpPackageUtil.fromBytes(httpData.body, resp);
                }
                listener.onAskToSendResult(succ, resp);
                break;
            }
            case 7: // RECEIVER_IS_ACCEPT_REQUEST
            {
                // This reply's body is not decoded; only the success flag is passed on.
                listener.onAcceptResult(succ);
                break;
            }
            case 9: // CLOSE_AP_CONNECT_REQUEST
            {
                ExitInfo resp = new ExitInfo();
                if (succ)
                {
                    HttpPackageUtil.fromBytes(httpData.body, resp);
                }
                listener.onCloseResult(succ, resp);
                break;
            }
            case 3: // RECEIVER_EXIT_REQUEST
            {
                listener.onExit(succ);
                break;
            }
        }
    }

    @Override
    public void setUrl(String url)
    {
        this.url = url;

    }

    @Override
    public void setListener(HttpClientListener listener)
    {
        this.listener = listener;

    }

    @Override
    public void requestFileData(String fileType, String senderID, int totalSize, FileInfo fileInfo, int offset)
    {
        ReceiverInfoRequest request = new ReceiverInfoRequest(fileType, senderID, totalSize, fileInfo, offset);
        sendRequest(this.url, 1, request);

    }

    @Override
    public void sendExitRequest(String reason, String senderID)
    {
        ExitInfo request = new ExitInfo(reason, senderID);
        sendRequest(this.url, 3, request);

    }

    @Override
    public void sendAskToSend(String receivedID, String fileName, ArrayList files, int version)
    {
        AskToSendRequest request = new AskToSendRequest(receivedID, files, fileName, version);
        sendRequest(this.url, 5, request);

    }

    @Override
    public void sendAcceptRequest(boolean isAccept, String reason, int version, int generalRet)
    {
        AcceptRequest request = new AcceptRequest(isAccept,
                reason,
                version,
                generalRet);

        sendRequest(this.url, 7, request);

    }

    @Override
    public void sendCloseRequest(String reason, String senderID)
    {

        CloseApRequest request = new CloseApRequest(reason, senderID);
        sendRequest(this.url, 9, request);
    }

    @Override
    public void sendDeviceRequest(int versionCode)
    {
        // Only the version code is filled; the other fields are zeros, empty strings and an empty
        // byte array.
        DeviceRequest request = new DeviceRequest(versionCode, 0, 0, "", "", new byte[0]);
        sendRequest(this.url, 11, request);

    }

    private void sendRequest(String url2, int req, JceStruct requestData)
    {
        Logger.i("HttpClientBackClient",
                "http client req url = " + url2 + " type = " + req);
        // The struct is serialized here into the packet body next to the shared header from
        // createHeader; the whole packet is encrypted later on the background side.
        HttpPacket httpData = new HttpPacket(HttpPackageUtil.createHeader(), req, requestData.toByteArray());
        // Hands the request to the background server, whose handleMessage casts msg.obj back to
        // HttpClientRequest.
        sendMessage(0, new HttpClientRequest(req, url2, httpData));

    }

}
