/*
 * Puts a new SocketClient into the service table under "WsSocketClient" and removes it on stop;
 * each start registers a fresh client.
 */
package com.tencent.wscl.wsframework.services.sys.socketclient;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class WsSocketClientActivator implements IWsActivator {

	@Override
	public void start(IBundleContext bundleContext) {
		bundleContext.registerService("WsSocketClient", new SocketClient());
	}

	@Override
	public void stop(IBundleContext bundleContext) {
		bundleContext.unRegisterService("WsSocketClient");
	}
}
