/*
 * Framework lifecycle hook that registers a new EventCenterService under "WsEventCenter" on start
 * and unregisters that name on stop.
 */
package com.tencent.wscl.wsframework.services.sys.eventcenter;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class EventCenterActivator implements IWsActivator {
  
  public void start(IBundleContext paramIBundleContext) {
    paramIBundleContext.registerService(
            "WsEventCenter",
            new EventCenterService());
  }
  
  public void stop(IBundleContext paramIBundleContext) {
    paramIBundleContext.unRegisterService(
            "WsEventCenter");
  }
}
