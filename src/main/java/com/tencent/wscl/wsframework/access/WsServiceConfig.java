/*
 * Collects service names with their activator class names, then hands them all to WsServiceContext
 * in one call. A subclass must fill the map before super.onConfig() runs, because entries added
 * later never reach the shared table.
 */
package com.tencent.wscl.wsframework.access;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a module's service configuration. A subclass puts its own entries into mServiceInfoMap
 * and then calls super.onConfig(), which adds the framework's services and hands the map to
 * WsServiceContext.
 */
public class WsServiceConfig {

	/**
	 * Keyed by service name; each instance has its own map, which onConfig copies into the shared
	 * table.
	 */
	protected Map<String, WsServiceInfo> mServiceInfoMap = new HashMap<String, WsServiceInfo>();

	public void onConfig() {
		// 框架自带的服务; a module entry of the same name wins
		addFrameworkService("WsBackground", "com.tencent.wscl.wsframework.services.sys.background.WsBackgroundActivator");
		addFrameworkService("WsBackgroundService", "com.tencent.wscl.wsframework.services.sys.backgroundservice.BgServiceActivator");
		addFrameworkService("WsHTTP", "com.tencent.wscl.wsframework.services.sys.http.WsHttpActivator");
		addFrameworkService("WsEventCenter", "com.tencent.wscl.wsframework.services.sys.eventcenter.EventCenterActivator");
		addFrameworkService("WsScheduleTask", "com.tencent.wscl.wsframework.services.sys.task.WsScheduleTaskActivator");
		addFrameworkService("WsSocketClient", "com.tencent.wscl.wsframework.services.sys.socketclient.WsSocketClientActivator");
		addFrameworkService("WsSocketServerCenter", "com.tencent.wscl.wsframework.services.sys.socketserver.WsSocketServerActivator");
		// The entries are copied, so anything put into the map after this line is not seen by
		// getService.
		WsServiceContext.addServiceInfos(mServiceInfoMap);
	}

	private void addFrameworkService(String name, String activatorClassName) {
		if (!mServiceInfoMap.containsKey(name)) {
			mServiceInfoMap.put(name, new WsServiceInfo(name, activatorClassName));
		}
	}
}
