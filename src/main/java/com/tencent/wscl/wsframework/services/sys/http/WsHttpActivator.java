package com.tencent.wscl.wsframework.services.sys.http;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class WsHttpActivator implements IWsActivator {

	@Override
	public void start(IBundleContext bundleContext) {
		// Registers a new HttpService under "WsHTTP"; stop removes it by that same name.
		bundleContext.registerService("WsHTTP", new HttpService());
	}
	 
	@Override
	public void stop(IBundleContext bundleContext) {
		bundleContext.unRegisterService("WsHTTP");
	}
}
