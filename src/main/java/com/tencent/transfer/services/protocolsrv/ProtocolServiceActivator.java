/*
 * Starting registers a freshly constructed ProtocolServiceImpl under "WsProtocolService", so each
 * start begins with zeroed counters; stopping removes that registration by the same name.
 */
package com.tencent.transfer.services.protocolsrv;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class ProtocolServiceActivator implements IWsActivator {
    @Override
    public void start(IBundleContext context)
    {
        context.registerService("WsProtocolService", new ProtocolServiceImpl());
    }

    @Override
    public void stop(IBundleContext context)
    {
        context.unRegisterService("WsProtocolService");
    }
}
