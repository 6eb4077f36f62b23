/*
 * Delivers asynchronous results back to the owning interact on a Looper thread. Message codes 1, 2
 * and 3 map to onSuccess, onFail and onParamError.
 */
package com.tencent.transfer.apps.serverinteract;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.wscl.util.Logger;

import java.lang.ref.WeakReference;

final class InteractHandler extends Handler {
    /**
     * Held weakly so a pending message does not keep the interact alive; once it has been
     * collected, messages are dropped.
     */
    private WeakReference interactRef;

    InteractHandler(ServerInteractBase interact) {
        // A thread with no Looper of its own (the new-phone check, the upload scheduler) gets its
        // results on the main Looper.
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        interactRef = new WeakReference(interact);
    }

    @Override
    public void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }

        ServerInteractBase interact = (ServerInteractBase) interactRef.get();
        if (null == interact) {
            return;
        }

        switch (msg.what) {
        case 1: {
            Logger.info("ServerInteractBase", "IWsHttpServiceObsv.WsHttpServiceSucc");
            if (null != interact.callback) {
                // On success, transformResult runs on this thread before the callback. A null
                // result means no callback is made at all.
                Object transformedResult = interact.transformResult(msg.obj);
                if (transformedResult != null) {
                    interact.callback.onSuccess(transformedResult);

                }
            }
        }
            break;
        case 3:
            if (null != interact.callback) {
                interact.callback.onParamError();
            }
            break;
        case 2:
            Logger.error("ServerInteractBase", "handleHttpServiceFail()");
            if (null != interact.callback) {
                interact.callback.onFail();
            }
            break;
        // Other codes are ignored, including the 4 and 5 that sendRequestSync produces, as are all
        // codes when callback is null.
        default:
            break;
        }
    }
}
