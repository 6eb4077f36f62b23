/*
 * Bundle activator that publishes a new BackgroundManagerImpl under the name "WsBackground" when
 * the bundle starts and removes that name when it stops.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class WsBackgroundActivator implements IWsActivator {
	@Override
	public void start(IBundleContext bundleContext) {
		// 服务接口
		bundleContext.registerService("WsBackground", new BackgroundManagerImpl());
	}
	
	@Override
	public void stop(IBundleContext bundleContext) {
		bundleContext.unRegisterService("WsBackground");
	}

}
