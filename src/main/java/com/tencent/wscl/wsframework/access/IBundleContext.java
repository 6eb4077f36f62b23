/*
 * Lets an activator add or drop a named service in the process-wide service table.
 */
package com.tencent.wscl.wsframework.access;

/**
 * Handed to IWsActivator.start/stop. What is registered here is what WsServiceContext.getService
 * returns for that name.
 */
public interface IBundleContext {
	public void registerService(String name, Object service);

	public void unRegisterService(String name);
}
