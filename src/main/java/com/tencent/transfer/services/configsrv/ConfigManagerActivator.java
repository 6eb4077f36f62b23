/*
 * Bundle activator that publishes a new SettingsStore as the WsConfigManager service on start and
 * withdraws that name on stop.
 */
package com.tencent.transfer.services.configsrv;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class ConfigManagerActivator implements IWsActivator {

    @Override
    public void start(IBundleContext context) {
        context.registerService("WsConfigManager", new SettingsStore());
    }

    @Override
    public void stop(IBundleContext context) {
        context.unRegisterService("WsConfigManager");
    }

}
