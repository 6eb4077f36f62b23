/*
 * Passes results from a MessageCallback on to an HttpResponseCallback, first setting what from the
 * result code in arg1: 1 means success, and 2, 8 or 9 mean failure.
 */
package com.tencent.wscl.wsframework.services.sys.http;

import android.os.Message;

import com.tencent.wscl.wsframework.services.callback.MessageCallback;

public class HttpCallbackAdapter implements MessageCallback {
    private HttpResponseCallback callback;
    
    public HttpCallbackAdapter(HttpResponseCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Changes and returns the same Message. Other arg1 values leave what as it was, and null gives
     * null.
     */
    static final public Message toResultMessage(Message message) {
    	if (null == message) return message;
        switch (message.arg1) {
        case 1:
            message.what = 1;
            break;
        case 2:
        case 8:
        case 9:
            message.what = 2;
            break;
        default:
        }
        return message;
    }

    @Override
    public void deliver(Message message) {
        if (null != callback && null != toResultMessage(message)) {
            // Calling this a second time gives the same result, because it only sets what from
            // arg1.
            callback.onResponse(toResultMessage(message));
        }
    }
    
}
