/*
 * Publishes the shared HttpServerManager singleton under the name WsHttpService on start and
 * removes that name on stop; unregistering does not stop the server.
 */
package com.tencent.transfer.services.httpserver;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class HttpServiceActivator implements IWsActivator {
    @Override
    public void start(IBundleContext context) {
        context.registerService("WsHttpService", HttpServerManager.getInstance());
    }

    @Override
    public void stop(IBundleContext context) {
        context.unRegisterService("WsHttpService");
    }
}
