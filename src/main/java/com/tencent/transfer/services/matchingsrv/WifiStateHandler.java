/*
 * Delivers delayed scan messages back to a WifiSequenceOperator while holding it only weakly;
 * message 1 triggers scanWifi and other codes are ignored.
 */
package com.tencent.transfer.services.matchingsrv;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WifiStateHandler extends Handler {

    /**
     * If the operator has been garbage-collected, pending messages are simply dropped.
     */
    private WeakReference owner;

    WifiStateHandler(final WifiSequenceOperator owner) {
        this.owner = new WeakReference(owner);
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg == null) {
            return;
        }
        final WifiSequenceOperator sEHandlerOperator = (WifiSequenceOperator) owner.get();
        if (sEHandlerOperator == null) {
            return;
        }
        switch (msg.what) {
        case 1:
        	sEHandlerOperator.scanWifi();
        	break;
        default:
        	break;
        }
    }
}
