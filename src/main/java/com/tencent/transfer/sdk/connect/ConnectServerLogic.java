/*
 * Wraps the server-side background connection service: it registers the caller's listener and
 * starts listening on port 8124, and can later drop the client link or stop listening. The service
 * object is looked up lazily by a fixed background app id and cached in serverModule. Whichever of
 * startServer, disConnect or stopListener runs first fetches it, and the rest reuse it.
 */
package com.tencent.transfer.sdk.connect;

import com.tencent.transfer.background.connect.ConnectionUtil;
import com.tencent.transfer.background.connect.server.ConnectListener;
import com.tencent.transfer.background.connect.server.ConnectServerBack;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

/**
 * 作为server建立连接的逻辑层
 */
public class ConnectServerLogic
{

    private boolean connected = false;
    private ConnectionUtil serverHandler;
    private BackgroundManager backgroundService = null;

    public ConnectServerLogic(BackgroundManager backgroundService)
    {
        Logger.debug("ConnectServerLogic", "new ConnectServerLogic()");
        this.backgroundService = backgroundService;
        serverHandler = new ConnectionUtil();
    }

    // 用来监听服务端事件
    private ConnectListener connectListener;
    /**
     * Cached server service, null until the first of startServer, disConnect or stopListener looks
     * it up.
     */
    private ConnectServerBack serverModule;

    public void setConnectListener(ConnectListener listener)
    {
        connectListener = listener;
    }

    /** 启动服务端，监听指定端口 */
    public void startServer()
    {

        Logger.info("ConnectServerLogic", "startServerConnect");

        // 设置listener
        if (serverModule == null)
        {
            serverModule = (ConnectServerBack) backgroundService
                    .getBackgroundApp(8194);
        }
        // The listener passed on is whatever setConnectListener last stored, so that call belongs
        // before startServer.
        serverModule.addListener(connectListener);

        serverModule.startListen(8124);
    }

    /**
     * 断开与客户端的连接
     */
    public void disConnect()
    {
        Logger.debug("ConnectServerLogic", "disConnect()");
        if (serverModule == null)
        {
            serverModule = (ConnectServerBack) backgroundService
                    .getBackgroundApp(8194);
        }
        if (serverModule != null) serverModule.disConnect();
    }

    /**
     * 停止监听
     */
    public void stopListener()
    {
        Logger.info("ConnectServerLogic", "stopListener()");
        if (serverModule == null)
        {
            serverModule = (ConnectServerBack) backgroundService
                    .getBackgroundApp(8194);
        }
        if (serverModule != null) serverModule.stopListen();
    }
}
