/*
 * Client-process side of the background framework: it starts and stops WsBackgroundService, binds
 * to it and hands out per-app BackgroundClient objects. bind stores the callback and either
 * reports an existing connection at once or calls bindService, after which ServiceConnectionImpl
 * fills serviceMessenger and fires the callback. getBackgroundApp builds a missing client from the
 * registry's factory, gives it serviceMessenger and sends the service a registration carrying
 * inboundMessenger. Replies then come back through InboundHandler, which routes them by app id to
 * the clients map. A client is only cached and registered once the connection exists, so bind must
 * complete before getBackgroundApp.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import com.tencent.wscl.util.Logger;

/**
 * 后台管理类
 *
 */
public class BackgroundManagerImpl implements BackgroundManager {

    /**
     * Set by ServiceConnectionImpl on connect and cleared on disconnect or unbind; while null,
     * messages to the service are dropped.
     */
    Messenger serviceMessenger;
    /**
     * App id to BackgroundClient; InboundHandler reads it to deliver replies.
     */
    final SparseArray clients = new SparseArray();
    private Context bindContext = null;
    private Context appContext = null;
    ConnectionCallback callback = null;
    /**
     * True only between a successful bindService and unbindService, so unbindService is never
     * called without a live bind.
     */
    private boolean bound = false;

    /**
     * Passed to the service in each registration so the service can send replies into this
     * manager.
     */
    final Messenger inboundMessenger = new Messenger(new InboundHandler(this));

    private final ServiceConnection connection = new ServiceConnectionImpl(this);

    void handleMessage(Message negotiateMessage) {
        switch (negotiateMessage.arg1) {
            default:
                break;
        }
    }

    BackgroundManagerImpl() {

    }

    @Override
    public void start(Context appContext) {
        this.appContext = appContext;
        startService(appContext);
    }

    @Override
    public void stop() {
        // Unbinding comes first because a service that is still bound is not destroyed by
        // stopService alone.
        detachBackground();
        stopService(appContext);
    }


    @Override
    public boolean bind(Context contxt, ConnectionCallback callback) {
        boolean ret;
        bindContext = contxt;
        this.callback = callback;

        // Already connected: report it immediately, since onServiceConnected will not fire again
        // for this connection.
        if (serviceMessenger != null) {
            this.callback.onConnectionChanged(true);
            ret = true;
        } else
            ret = bindService(bindContext);
        return ret;
    }

    public void detachBackground() {
        Logger.d("WsBackground", "detachBackground");
        unbindService(this.bindContext);
    }

    private void startService(Context context) {
        Logger.d("WsBackground", "doStartService");
        Intent intent = buildIntent(context);
        context.startService(intent);
    }

    private void stopService(Context context) {
        Logger.d("WsBackground", "doStopService");
        Intent intent = buildIntent(context);
        context.stopService(intent);
    }


    private boolean bindService(Context context) {
        Logger.d("WsBackground", "doBindService");
        bindContext = context;
        // BIND_AUTO_CREATE creates the service if needed; true only means the request was
        // accepted, and the messenger arrives later in onServiceConnected.
        this.bound = context.bindService(buildIntent(context), connection, Context.BIND_AUTO_CREATE);
        return this.bound;
    }

    private void unbindService(Context context) {
        Logger.d("WsBackground", "doUnBindService");
        if (bound) {
            context.unbindService(connection);
            bound = false;
            // Cleared here because onServiceDisconnected is not called for a deliberate unbind.
            serviceMessenger = null;
        }
    }

    private BackgroundClient findClient(int id) {
        return (BackgroundClient) clients.get(id);
    }

    @Override
    public BackgroundClient getBackgroundApp(int appId) {

        Logger.v("WsBackground", "getBackgroundApp mStartedBackClientsMap size =" + clients.size());
        BackgroundClient client = null;
        //find client object
        client = findClient(appId);

        //client not ready ,init it
        if (client == null) {
            Logger.v("WsBackground", "getBackgroundApp id:" + appId + " app not ready, start now");

            // An id with no registered factory leaves client null, and null is returned.
            BackgroundClientFactory factory = BackgroundClientRegistry.getFactory(appId);
            if (factory != null) {
                client = factory.createClient();
            }

            // The client is cached only if both it and serviceMessenger exist; otherwise it is not
            // stored and the next call builds another. The registration below is sent whenever the
            // service is connected, even if no local client was made.
            registerClient(appId, client, serviceMessenger);
            registerServers(appId, inboundMessenger);
        }

        return client;

    }

    private void registerClient(int appId, BackgroundClient client, Messenger messenger) {
        Logger.v("WsBackground", "registerClient id:" + appId + (client == null ? " backclient is null" : " backclient is ok") + (messenger == null ? " and serviceMessenger is null" : " and serviceMessenger is ok"));

        if (client != null && messenger != null) {
            client.bindServer(messenger,appId);
            clients.put(appId, client);
        }
    }

    private void registerServers(int appId, Messenger clientMessenger) {
        Logger.v("WsBackground", "registerServers id:" + appId + (clientMessenger == null ? " clientMessenger is null" : " clientMessenger is ok"));
        Message message = Message.obtain();
        RegisterPayload registerPayload = new RegisterPayload();
        registerPayload.appId = appId;
        registerPayload.clientMessenger = clientMessenger;

        // Message code 256 with a RegisterPayload in obj is the registration this manager sends to
        // the service.
        message.what = 256;
        message.obj = registerPayload;

        sendToService(message);
    }

    private void sendToService(Message message) {

        try {
            // With no connection the message is dropped without any error.
            if (serviceMessenger != null) {
                serviceMessenger.send(message);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.e("WsBackground", "sendMsgToBackgroundFramework e:" + e.toString());
        }

    }

    private Intent buildIntent(Context context) {
        // Explicit intent shared by start, stop and bind, so all three address the same service
        // component.
        return new Intent(context, WsBackgroundService.class);
    }

}
