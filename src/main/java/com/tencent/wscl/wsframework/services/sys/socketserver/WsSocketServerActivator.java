/*
 * Registers a new SocketServerCenter under "WsSocketServerCenter" on start, and removes the entry
 * on stop without shutting down its listener.
 */
package com.tencent.wscl.wsframework.services.sys.socketserver;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class WsSocketServerActivator implements IWsActivator {

	@Override
	public void start(IBundleContext bundleContext) {
		bundleContext.registerService("WsSocketServerCenter", new SocketServerCenter());
	}

	@Override
	public void stop(IBundleContext bundleContext) {
		bundleContext.unRegisterService("WsSocketServerCenter");
	}
}
