/*
 * Base class for the client side of one background app, talking to the background service through
 * an Android Messenger. The manager calls bindServer to supply the service messenger and app id;
 * until then every send returns false. Each send helper puts its command in arg1, with optional
 * arg2 and obj, in a pooled Message. sendMessageToServer then writes the app id into what so the
 * service side can route the message. Replies arrive in the subclass's handleMessage.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.wscl.util.Logger;

public abstract class BackgroundClient {

    /**
     * Stays -1 until bindServer runs, and is written into what of every outgoing message.
     */
    private int backAppId = -1;

    protected Messenger serviceMessenger = null;

    protected abstract void handleMessage(Message msg);

    public final void bindServer(Messenger service,int appId) {
        Logger.v("BaseBackClient", "onRegisterBackground backAppId:" +appId+(service ==null?" messenger is null":" messenger is ok") );
        this.serviceMessenger = service;
        this.backAppId = appId;
    }

    protected boolean sendMessageToServer(Message msg) {

        if (serviceMessenger == null) {
            Logger.v("BaseBackClient", "sendMessageToServer mServiceMessenger is null");
            return false;
        }
        Logger.v("BaseBackClient", "sendMessageToServer what:" + msg.what + " arg1:" + msg.arg1+" arg2:"+msg.arg2);
        boolean ret=true;
        try {
            // Callers carry their command in arg1 and what is always replaced by the app id, so
            // app 5 sending command 3 reaches the service as what=5, arg1=3.
            msg.what = backAppId;
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // A RemoteException, such as from a dead service process, becomes a false return
            // instead of propagating.
            ret=false;
            Logger.e("BaseBackClient", "sendMessageToServer():" + e.toString());
        }
        return ret;
    }

    protected boolean sendWhat(int what) {
        Message message = Message.obtain();
        message.arg1 = what;
        return sendMessageToServer(message);
    }

    protected boolean sendMessage(int what, int msg1) {
        Message message = Message.obtain();
        message.arg1 = what;
        message.arg2 = msg1;
        return sendMessageToServer(message);
    }

    protected boolean sendMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.arg1 = what;
        message.obj = obj;
        return sendMessageToServer(message);
    }

    protected boolean sendMessage(int what, int msg1, Object obj) {
        Message message = Message.obtain();
        message.arg1 = what;
        message.arg2 = msg1;
        message.obj = obj;
        return sendMessageToServer(message);
    }

}
