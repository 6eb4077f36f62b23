/*
 * Framework activator: start creates a new SoftUseInfoScheduler and registers it, and stop
 * unregisters it by the same name.
 */
package com.tencent.transfer.services.upload;

import com.tencent.transfer.services.softuseinfo.SoftUseInfoScheduler;
import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

/**
 * Registers the usage statistics scheduler under "WsSoftUseInfoUploadService".
 */
public class WsSoftUseInfoUploadActivator implements IWsActivator {

    @Override
    public void start(IBundleContext context) {
        // The name must match the one used in stop, or the scheduler stays registered.
        context.registerService("WsSoftUseInfoUploadService", new SoftUseInfoScheduler());
    }

    @Override
    public void stop(IBundleContext context) {
        context.unRegisterService("WsSoftUseInfoUploadService");
    }

}
