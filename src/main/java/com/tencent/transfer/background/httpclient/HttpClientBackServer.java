/*
 * Runs the sending side in the background. Each HttpClientRequest from the client is encrypted and
 * posted through the framework's HTTP service, and the service's completion message is passed back
 * to the client.
 */
package com.tencent.transfer.background.httpclient;

import android.os.Message;

import com.tencent.transfer.background.httpserver.HttpPackageUtil;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;
import com.tencent.wscl.wsframework.services.sys.http.HttpResponseCallback;
import com.tencent.wscl.wsframework.services.sys.http.HttpService;

/**
 * httpclient的后台服务类.
 * 
 * 负责异步发送实现
 * 
 */
public class HttpClientBackServer extends BackgroundServer implements HttpResponseCallback
{

    private HttpService httpService = null;

    HttpClientBackServer() {
        // Fetched once at construction and reused for every request this instance sends.
        httpService = (HttpService) WsServiceContext.getService("WsHTTP");
    }

    /**
     * 收到异步发送成功或失败的异步消息
     * 
     */
    @Override
    public void onResponse(Message msg)
    {
        
        Logger.d("HttpClientBackServer", "httpServiceMsg arg1 " + msg.arg1);
        // HttpClientBackClient switches on arg1, so the result code carried in what is copied
        // there before forwarding.
        msg.arg1 = msg.what;
        sendMessageToClient(msg);
    }

    /**
     * 收到来自客户端的后台消息
     */
    @Override
    public void handleMessage(Message msg)
    {
        HttpClientRequest req = (HttpClientRequest)msg.obj;
        Logger.d("HttpClientBackServer", "http req url " + req.url + " type is " + req.type);
        // req.type goes along with this callback so the reply can be tied back to its request type
        // on the client side.
        httpService.sendAsyncWithTimeout(req.url, HttpPackageUtil.encodePacket(req.data),
                this,
                req.type,
                2);

    }

}
