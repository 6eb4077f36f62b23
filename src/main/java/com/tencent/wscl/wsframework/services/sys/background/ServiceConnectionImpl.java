/*
 * Connection callbacks for the manager's bindService call: on connect it wraps the binder in a
 * Messenger, stores it on the manager and tells the manager's callback.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.tencent.wscl.util.Logger;

class ServiceConnectionImpl implements ServiceConnection {

    final BackgroundManagerImpl manager;

    ServiceConnectionImpl(BackgroundManagerImpl manager) {
        this.manager = manager;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        manager.serviceMessenger = new Messenger(service);

        // bind sets callback before it calls bindService, so it is present by the time this runs.
        manager.callback.onConnectionChanged(true);
        Logger.v("WsBackground", "on Service is connected!");

    }

    /**
     * Only the messenger is cleared; until onServiceConnected runs again, the manager drops
     * messages to the service and does not cache new clients.
     */
    public void onServiceDisconnected(ComponentName name) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected -- that is, its process crashed.
        manager.serviceMessenger = null;
        Logger.v("WsBackground", "on Service is disconnected!");

    }
}
