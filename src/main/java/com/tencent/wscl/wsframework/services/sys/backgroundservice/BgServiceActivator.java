/*
 * Framework lifecycle hook that publishes a new BgServiceClient under "WsBackgroundService" on
 * start and removes that name on stop.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class BgServiceActivator implements IWsActivator
{
  public void start(IBundleContext paramIBundleContext)
  {
    paramIBundleContext.registerService("WsBackgroundService", new BgServiceClient());
  }
  
  public void stop(IBundleContext paramIBundleContext)
  {
    paramIBundleContext.unRegisterService("WsBackgroundService");
  }
}
