/*
 * Holds the single HTTP server instance behind ServiceProvider. init records the port and resolver
 * after stopping any running listener. start builds a RequestListenerThread that binds that port
 * and reports the outcome as a StartResult. stop closes the listener's socket. The resolver stored
 * here is the one RequestHandler calls for every request.
 */
package com.tencent.transfer.services.httpserver;

import java.net.BindException;

import com.tencent.wscl.util.Logger;

public class HttpServerManager implements ServiceProvider {
    /**
     * volatile makes the double-checked locking in getInstance work, so other threads never see a
     * partly constructed manager.
     */
    private static volatile HttpServerManager instance = null;

    private int port;
    private RequestListenerThread listener;
    /**
     * Package-private so RequestHandler can reach it through the listener; it is null until init
     * runs.
     */
    RequestResolver resolver;

    public static HttpServerManager getInstance() {
        if (instance == null) {
            synchronized (HttpServerManager.class) {
                if (instance == null) {
                    instance = new HttpServerManager();
                }
            }
        }
        return instance;
    }

    private HttpServerManager() {
    }

    @Override
    public void init(final int port, String address,
                      RequestResolver resolver) {
        // Stopping first means a new port or resolver never coexists with a socket still bound
        // from an earlier start.
        stop();

        Logger.verbose("HttpServiceProvider", "init() port = " + port);

        this.port = port;
        this.resolver = resolver;
    }

    @Override
    public StartResult start() {
        StartResult ret = new StartResult();
        ret.port = port;

        try {
            // The constructor binds the socket, so a taken port surfaces here as BindException,
            // which becomes SOCKET_USED; any other failure becomes ERROR.
            listener = new RequestListenerThread(HttpServerManager.this, port);
            // Non-daemon, so the accept loop keeps the process alive.
            listener.setDaemon(false);
            listener.start();
            ret.status = StartStatus.SUCC;
        } catch (BindException e) {
            ret.status = StartStatus.SOCKET_USED;
        } catch (Exception e2) {
            ret.status = StartStatus.ERROR;
        }
        Logger.verbose("HttpServiceProvider", "start() result = " + ret.status + " port = " + ret.port);
        return ret;
    }

    @Override
    public void stop() {
        Logger.verbose("HttpServiceProvider", "stop() ");

        // Before the first start there is no listener and this does nothing.
        if (null != listener) {
            listener.shutdown();
        }
    }

}
