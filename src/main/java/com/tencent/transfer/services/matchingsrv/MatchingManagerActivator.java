/*
 * Registers a new MatchingManager under the name WsMatchingManager when the bundle starts and
 * removes that name on stop; the registered manager still needs init before use.
 */
package com.tencent.transfer.services.matchingsrv;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

public class MatchingManagerActivator implements IWsActivator {
    @Override
    public void start(IBundleContext context) {
        context.registerService("WsMatchingManager", new MatchingManager());
    }

    @Override
    public void stop(IBundleContext context) {
        context.unRegisterService("WsMatchingManager");
    }
}
