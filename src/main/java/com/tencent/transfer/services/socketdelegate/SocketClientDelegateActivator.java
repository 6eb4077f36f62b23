/*
 * Registers a new SocketClientDelegate under CLIENT_DELEGATE on start and removes it on stop.
 */
package com.tencent.transfer.services.socketdelegate;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

/**
 * 向wsframework框架注册SocketClientDelegate对象
 */
public class SocketClientDelegateActivator implements IWsActivator {

    @Override
    public void start(IBundleContext context) {
        // Constructing the delegate looks up the WsSocketClient service, so that service must be
        // registered first.
        context.registerService(SocketClientDelegate.CLIENT_DELEGATE,
                new SocketClientDelegate());
    }

    @Override
    public void stop(IBundleContext context) {
        context.unRegisterService(SocketClientDelegate.CLIENT_DELEGATE);
    }
}
