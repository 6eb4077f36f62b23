/*
 * Called by TaskQueue once its worker stops and nothing is pending.
 */
package com.tencent.transfer.background.softinstall;

public interface TaskCallback {
    void onIdle();
}
