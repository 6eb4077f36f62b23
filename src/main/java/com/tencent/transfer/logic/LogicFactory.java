/*
 * Hands out the transfer SDK's logic objects behind their interfaces, so callers depend only on
 * the interface types. Client and server logic come from each class's getInstance method with the
 * given context, while background service and wifi network logic are constructed anew on every
 * call, the wifi logic receiving the context passed in.
 */
package com.tencent.transfer.logic;

import android.content.Context;

import com.tencent.transfer.sdk.access.IBackgroundServiceLogic;
import com.tencent.transfer.sdk.access.IClientLogic;
import com.tencent.transfer.sdk.access.IServerLogic;
import com.tencent.transfer.sdk.access.IWifiNetworkLogic;
import com.tencent.transfer.sdk.client.BackgroundServiceLogic;
import com.tencent.transfer.sdk.client.ClientShiftLogic;
import com.tencent.transfer.sdk.client.ServerShiftLogic;
import com.tencent.transfer.sdk.client.WifiNetworkLogic;

public class LogicFactory {

    /**
     * @return IClientLogic
     */
    public static IClientLogic createClientLogic(Context ctx) {
        IClientLogic logic = ClientShiftLogic.getInstance(ctx);
        return logic;
    }

    /**
     * @return IServerLogic
     */
    public static IServerLogic createServerLogic(Context ctx) {
        IServerLogic logic = ServerShiftLogic.getInstance(ctx);
        return logic;
    }

    /**
     * @return IBackgroundServiceLogic
     */
    public static IBackgroundServiceLogic createBackgroundService() {
        // A new BackgroundServiceLogic is built on each call; this is the only factory method that
        // takes no context.
        IBackgroundServiceLogic logic = new BackgroundServiceLogic();
        return logic;
    }
    
    /**
     * @return IWifiNetworkLogic
     */
    public static IWifiNetworkLogic createWifiNetworkLogic( Context context ) {
        IWifiNetworkLogic logic = new WifiNetworkLogic( context );
        return logic;
    }
}
