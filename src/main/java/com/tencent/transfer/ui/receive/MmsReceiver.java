/*
 * Receives MMS broadcasts and only logs that one arrived; neither the context nor the intent is
 * read.
 */
package com.tencent.transfer.ui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wscl.util.Logger;

public class MmsReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context arg0, Intent arg1) {
        Logger.info("MmsReceiver", "onReceive");
    }
}
