/*
 * Keeps the known service descriptions and the started service objects in two static maps under
 * the class lock. getService starts a service lazily by reflection, and its activator registers
 * the result through the shared bundle context.
 */
package com.tencent.wscl.wsframework.access;

import com.tencent.wscl.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide service table. A service is started by its activator on the first getService for
 * its name, and stays registered after that.
 */
public class WsServiceContext {

	private static final String TAG = "WsServiceContext";

	private static final Map<String, WsServiceInfo> serviceInfos = new HashMap<String, WsServiceInfo>();
	private static final Map<String, Object> services = new HashMap<String, Object>();

	/**
	 * Locks on the same class monitor as the static synchronized methods, so an activator that
	 * registers from inside getService re-enters a lock it already holds.
	 */
	private static final IBundleContext bundleContext = new IBundleContext() {
		@Override
		public void registerService(String name, Object service) {
			synchronized (WsServiceContext.class) {
				services.put(name, service);
			}
		}

		@Override
		public void unRegisterService(String name) {
			synchronized (WsServiceContext.class) {
				services.remove(name);
			}
		}
	};

	private WsServiceContext() {
	}

	/**
	 * Called by WsServiceConfig.onConfig. Services already started keep running.
	 */
	static synchronized void addServiceInfos(Map<String, WsServiceInfo> infos) {
		// A name that is given again replaces its earlier description.
		serviceInfos.putAll(infos);
	}

	/**
	 * The registered object, or null when the name is unknown or its activator fails. The lock is
	 * held while an activator starts, so an activator may look up other services itself.
	 */
	public static synchronized Object getService(String name) {
		Object service = services.get(name);
		if (service != null) {
			return service;
		}
		WsServiceInfo info = serviceInfos.get(name);
		if (info == null) {
			Logger.w(TAG, "getService() unknown service " + name);
			return null;
		}
		try {
			// The activator class needs a public no-argument constructor; a new activator is built
			// on every lookup until one of them registers the name.
			IWsActivator activator = (IWsActivator) Class.forName(info.getActivatorClassName()).newInstance();
			activator.start(bundleContext);
		} catch (Throwable t) {
			t.printStackTrace();
			Logger.e(TAG, "getService() " + name + " start failed: " + t.toString());
			return null;
		}
		// Null when the activator registered under another name, so a later lookup tries to start
		// the service again.
		return services.get(name);
	}
}
