/*
 * Base class for the service-side half of a background app. Once bindClient supplies a
 * MessageSender and an app id, the send helpers put a command in arg1 with optional arg2 and obj.
 * sendMessageToClient then stamps the app id into what before handing the message to the sender.
 * Incoming messages reach the subclass through handleMessage. notifyBackAppId sends a separate
 * message with what 0x0101 and the app id in arg1.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.os.Message;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.backgroundservice.MessageSender;

public abstract class BackgroundServer {

    private int backAppId = -1;

    protected MessageSender clientMessenger = null;

    public abstract void handleMessage(Message msg);

    public final void bindClient(MessageSender clientService,int appId) {
        this.clientMessenger = clientService;
        this.backAppId = appId;
    }

    public boolean sendMessageToClient(Message msg) {
        if (clientMessenger == null) {
            Logger.e("BaseBackServer", "sendMessageToClient mClinetMessenger is null");
          return  false;
        }
        Logger.v("BaseBackServer", "sendMessageToClient what:" + msg.what + " arg1:" + msg.arg1 + " arg2:" + msg.arg2);
        // Overwrites any caller value, matching BackgroundClient, so what always carries the app
        // id.
        msg.what = backAppId;
        clientMessenger.sendMessage2(msg);
        // True means only that the message was handed to the sender; sendMessage2 returns no
        // result.
        return true;
    }

    protected boolean sendMessage(int what, int msg1) {
        Message message = Message.obtain();
        message.arg1 = what;
        message.arg2 = msg1;
        return sendMessageToClient(message);
    }

    protected boolean sendMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.arg1 = what;
        message.obj = obj;
        return sendMessageToClient(message);
    }

    protected boolean sendMessage(int what, int msg1, Object obj) {
        Message message = Message.obtain();
        message.arg1 = what;
        message.arg2 = msg1;
        message.obj = obj;
        return sendMessageToClient(message);
    }

    public void notifyBackAppId() {
        if (clientMessenger != null) {
            Message message = Message.obtain();
            message.what = 0x0101;
            message.arg1 = backAppId;
            clientMessenger.sendMessage2(message);
        }
    }
}
