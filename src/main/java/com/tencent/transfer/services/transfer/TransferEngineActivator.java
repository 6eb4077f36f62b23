/*
 * Registers a new TransferEngineImpl under the service name "WsTransferEngine" when the bundle
 * starts, and removes that registration when it stops.
 */
package com.tencent.transfer.services.transfer;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class TransferEngineActivator implements IWsActivator{
	@Override
	public void start(IBundleContext bundleContext){
		bundleContext.registerService("WsTransferEngine", new TransferEngineImpl());
	}

	@Override
	public void stop(IBundleContext bundleContext){
		bundleContext.unRegisterService("WsTransferEngine");
	}

}
