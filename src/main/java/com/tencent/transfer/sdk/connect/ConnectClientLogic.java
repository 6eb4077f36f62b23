/*
 * Wraps the client-side background connection service. The caller sets a listener, then
 * startClientConnect registers that listener with the service and asks it to connect to the given
 * ip and port. disConnect asks the same service to drop the link.
 */
package com.tencent.transfer.sdk.connect;

import android.text.TextUtils;

import com.tencent.transfer.background.connect.client.ConnectClientBack;
import com.tencent.transfer.background.connect.client.ConnectClientListener;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

/**
 * 作为客户端建立连接的逻辑层
 */
public class ConnectClientLogic
{

    private ConnectClientBack clientService;
    private boolean connected = false;
    // 每次建立连接初始化listener
    private ConnectClientListener listener;

    public ConnectClientLogic(BackgroundManager backgroundService)
    {
        Logger.debug("ConnectClientLogic", "new ConnectClientLogic()");
        // The service is fetched once here by its fixed background app id, and every later call
        // goes through it.
        clientService = (ConnectClientBack) backgroundService.getBackgroundApp(8193);
    }

    public void setListener(ConnectClientListener mListener)
    {
        this.listener = mListener;
    }

    /**
     * 启动客户端连接到指定地址的服务端
     */
    public void startClientConnect(String peerIp, int peerPort)
    {
        Logger.info("ConnectClientLogic", "startClientConnect(): ip=" + peerIp + ", port=" + peerPort);

        // A null or empty ip is ignored: no listener is added and no connect is attempted.
        // Otherwise the listener held at this moment is the one registered, so setListener has to
        // come first.
        if (!TextUtils.isEmpty(peerIp))
        {
            clientService.addListener(listener);
            Logger.info("ConnectClientLogic", "startClientConnect connect ip:" + peerIp
                    + " port: " + peerPort);
            clientService.connect(peerIp, peerPort);
        }
    }

    /**
     * 断开与服务端的连接
     */
    public void disConnect()
    {
        Logger.debug("ConnectClientLogic", "disConnect()");
        if (clientService != null)
            clientService.disConnect();
    }

}
