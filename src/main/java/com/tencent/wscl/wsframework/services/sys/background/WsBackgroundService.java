/*
 * Android service that the manager starts and binds to. onBind returns the binder of a Messenger
 * backed by ServiceMessageHandler, so every message a client sends lands in that handler and is
 * passed to the ServerMessageCenter. The handler creates dispatcher on demand and onDestroy clears
 * it. serverListener is the finish listener given to each new dispatcher.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.backgroundservice.FinishListener;
import com.tencent.wscl.wsframework.services.sys.backgroundservice.ServerMessageCenter;

public class WsBackgroundService extends Service {
    final Messenger inboundMessenger = new Messenger(new ServiceMessageHandler(this));

    /**
     * Package-visible so ServiceMessageHandler and ServiceNoServerListener can read and set it.
     */
    ServerMessageCenter dispatcher;
    final FinishListener serverListener = new ServiceNoServerListener(this);

    public WsBackgroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("WsBackgroundService", "onBind");
        // Every bind gets the binder of the same Messenger, so all bound clients share one
        // handler.
        return inboundMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        Logger.d("WsBackgroundService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.d("WsBackgroundService", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("WsBackgroundService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.d("WsBackgroundService", "onDestroy");
        this.dispatcher = null;
        super.onDestroy();
    }

}
