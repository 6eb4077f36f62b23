/*
 * Immutable pair that WsServiceConfig builds and WsServiceContext reads to find which activator
 * class to instantiate for a service name.
 */
package com.tencent.wscl.wsframework.access;

/**
 * A service name and the class name of the IWsActivator that registers it.
 */
public class WsServiceInfo {

	private final String name;
	private final String activatorClassName;

	public WsServiceInfo(String name, String activatorClassName) {
		this.name = name;
		this.activatorClassName = activatorClassName;
	}

	public String getName() {
		return name;
	}

	public String getActivatorClassName() {
		return activatorClassName;
	}
}
