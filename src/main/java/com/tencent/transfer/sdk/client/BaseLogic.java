/*
 * Holds an optional observer and sends it numbered messages built from pooled Message objects;
 * when no observer is set, messages are silently dropped.
 */
package com.tencent.transfer.sdk.client;

import android.content.Context;
import android.os.Message;

import com.tencent.transfer.sdk.access.ILogicObsv;

public class BaseLogic {

    protected ILogicObsv observer;

    public Context context;

    
    protected void setObserver2(ILogicObsv obsv) {
        observer = obsv;
    }

    protected void sendEmpty(int code) {
        sendMessage(code, null);
    }

    /**
     * The code goes in what and the payload in obj; sendEmpty passes a null payload.
     */
    public void sendMessage(int code, Object data) {
        Message msg = Message.obtain();
        msg.what = code;
        msg.obj = data;
        dispatchMessage(msg);
    }

    protected void dispatchMessage(Message message) {
        if (null != observer) {
            observer.notifyMessage(message);
        }
    }

}
