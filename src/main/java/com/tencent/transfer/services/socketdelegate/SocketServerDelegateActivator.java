/*
 * Registers a new SocketServerDelegate under SERVER_DELEGATE on start and removes it on stop.
 */
package com.tencent.transfer.services.socketdelegate;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

/**
 * 向wsframework框架注册SocketServerDelegate对象
 */
public class SocketServerDelegateActivator implements IWsActivator {

    @Override
    public void start(IBundleContext context) {
        // Constructing the delegate looks up the WsSocketServerCenter service, so that service
        // must be registered first.
        context.registerService(SocketServerDelegate.SERVER_DELEGATE,
                new SocketServerDelegate());
    }

    @Override
    public void stop(IBundleContext context) {
        context.unRegisterService(SocketServerDelegate.SERVER_DELEGATE);
    }
}
