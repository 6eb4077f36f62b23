/*
 * Collects the Wi-Fi and mobile connection states whenever Android broadcasts a connectivity
 * change, and hands them to the network-change background app. register installs one receiver per
 * application context. onReceive builds a NetworkChangeObject snapshot, using UNKNOWN for any
 * state it cannot read, and passes it to NetworkChangeService.notifyNetworkChanged, which forwards
 * it to NetworkChangeHandler.
 */
package com.tencent.transfer.background.networkchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

/**
 * 获取网络变化的广播，并转发到后台服务
 */

public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangeBroadcastReceiver.class.getSimpleName();

    /**
     * Application context the last receiver was registered on. It is compared by identity, so a
     * later call from any context of the same application returns early, while a different
     * application context registers another receiver.
     */
    private static Context registeredWith = null;

    /**
     * From API 24 a receiver declared in the manifest no longer gets CONNECTIVITY_CHANGE, so one
     * is registered at run time, once per application context.
     */
    public static synchronized void register(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (registeredWith == appContext) {
            return;
        }
        appContext.registerReceiver(new NetworkChangeBroadcastReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registeredWith = appContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "onReceive :" + intent.getAction());

        NetworkChangeObject object = new NetworkChangeObject();
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null when the device has no network of that type, and that
            // case is reported as UNKNOWN rather than null.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null){
                object.wifiState = wifiInfo.getState();
            } else {
                object.wifiState = NetworkInfo.State.UNKNOWN;
            }

            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null){
                object.mobileState = mobileInfo.getState();
            }else {
                object.mobileState = NetworkInfo.State.UNKNOWN;
            }

        } catch (Throwable t) {
            t.printStackTrace();
            // Both fields are overwritten, so if the mobile lookup fails after Wi-Fi was read,
            // both states are still reported as UNKNOWN.
            object.wifiState = NetworkInfo.State.UNKNOWN;
            object.mobileState = NetworkInfo.State.UNKNOWN;
        }

        Logger.info(TAG, "wifi:"+object.wifiState+" mobile:"+object.mobileState);

        //通知后台
        BackgroundManager backgroundManager = (BackgroundManager)WsServiceContext.getService("WsBackground");
        // 8200 is the same value NetworkChangeHandler requires in msg.what.
        NetworkChangeService service = (NetworkChangeService)backgroundManager.getBackgroundApp(8200);
        service.notifyNetworkChanged(object);

    }
}
