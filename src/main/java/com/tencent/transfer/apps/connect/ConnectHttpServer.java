/*
 * Wraps the HTTP server background app from the WsBackground manager and forwards configuration
 * and lifecycle calls to it: listener, device name, confirmation flags, receiver limit and count,
 * then start and stop. Like the client wrapper, it looks the app up in the constructor and retries
 * through a double-checked, class-locked getter while the field is null. A method that still finds
 * null logs a warning and does nothing.
 */
package com.tencent.transfer.apps.connect;

import com.tencent.transfer.background.httpserver.HttpServerBackApi;
import com.tencent.transfer.background.httpserver.HttpServerBackListener;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

public class ConnectHttpServer {
    /**
     * Volatile for the unlocked first check in getHttpServer.
     */
    private volatile HttpServerBackApi httpServer = null;

    public ConnectHttpServer() {
        BackgroundManager manager = (BackgroundManager) WsServiceContext
                .getService("WsBackground");
        // 8197 is the background app id of the HTTP server
        httpServer = (HttpServerBackApi) manager
                .getBackgroundApp(8197);
    }

    /**
     * Returns the cached app and repeats the lookup under the class lock only while it is null, so
     * concurrent first calls perform it once.
     */
    private HttpServerBackApi getHttpServer() {
        if (null == httpServer) {
            synchronized (ConnectHttpServer.class) {
                if (httpServer == null) {
                    BackgroundManager manager = (BackgroundManager) WsServiceContext
                            .getService("WsBackground");
                    httpServer = (HttpServerBackApi) manager
                            .getBackgroundApp(8197);
                }
            }

        }
        return httpServer;
    }

    public void setListener(HttpServerBackListener listener) {
        httpServer = getHttpServer();
        if (null != httpServer) {
            httpServer.setListener(listener);
        } else {
            Logger.warn("ConnectHttpServer", "setListener httpServer = null ");
        }
    }

    public void setDeviceName(String deviceName) {
        httpServer = getHttpServer();
        if (null != httpServer) {
            httpServer.setDeviceName(deviceName);
        } else {
            Logger.warn("ConnectHttpServer", "setDeviceName httpServer = null ");
        }
    }

    public void setIsNeedConfirm(boolean comfirm) {
        httpServer = getHttpServer();
        if (null != httpServer) {
            httpServer.setNeedUserConfirm(comfirm);
        } else {
            Logger.warn("ConnectHttpServer", "setIsNeedComfirm httpServer = null ");
        }
    }

    /**
     * Passes both flags together to setNeedConfirm; setIsNeedConfirm above instead calls
     * setNeedUserConfirm with a single flag.
     */
    public void setTransfering(boolean transfering, boolean comfirm) {
        httpServer = getHttpServer();
        if (null != httpServer) {
            httpServer.setNeedConfirm(transfering, comfirm);
        } else {
            Logger.warn("ConnectHttpServer", "setTransfering httpServer = null ");
        }
    }

    /**
     * Forwards isBrowser and max to setLimit; setReceiverNum below updates the current count
     * through setCurrentCount.
     */
    public void setMaxReceiverNum(boolean isBrowser, int max) {
        httpServer = getHttpServer();
        if (null != httpServer) {
            httpServer.setLimit(isBrowser, max);
        } else {
            Logger.warn("ConnectHttpServer", "setMaxReceiverNum httpServer = null ");
        }
    }

    public void setReceiverNum(int num) {
        httpServer = getHttpServer();
        if (null != httpServer) {
            httpServer.setCurrentCount(num);
        } else {
            Logger.warn("ConnectHttpServer", "setReceiverNum httpServer = null ");
        }
    }

    public void beginListen(int listenPort, String socketListenerIp) {
        httpServer = getHttpServer();
        if (null != httpServer) {
            // initServer receives the port and address before startServer is called, and this
            // order is kept here.
            httpServer.initServer(listenPort, socketListenerIp);
            Logger.info("ConnectHttpServer", "httpServer.start()");
            httpServer.startServer();

        } else {
            Logger.warn("ConnectHttpServer", "beginHttpServerListen httpServer = null ");
        }
    }

    /**
     * Unlike the other methods, this reads the field directly instead of calling getHttpServer. If
     * the app was never found, no lookup is tried and only a verbose log is written.
     */
    public void stopListen() {

        if (httpServer != null) {
            Logger.verbose("ConnectHttpServer", "stop() httpServer != null");
            httpServer.stopServer();
        } else {
            Logger.verbose("ConnectHttpServer", "stop() httpServer = null");
        }
    }

}
