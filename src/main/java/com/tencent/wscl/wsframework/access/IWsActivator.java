/*
 * Contract that WsServiceContext instantiates by class name and starts on a service's first
 * lookup.
 */
package com.tencent.wscl.wsframework.access;

/**
 * Starts and stops one service: start registers it by name in the context, stop removes it.
 */
public interface IWsActivator {
	public void start(IBundleContext bundleContext);

	public void stop(IBundleContext bundleContext);
}
