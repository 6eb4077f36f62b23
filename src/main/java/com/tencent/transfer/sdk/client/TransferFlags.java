/*
 * Three independent flags for a transfer (running, waiting and cancelled), all false at start and
 * after reset; they are plain fields with no synchronization.
 */
package com.tencent.transfer.sdk.client;

class TransferFlags {

    private boolean running = false;
    private boolean waiting = false;
    private boolean cancelled = false;

    boolean isCancelled() {
        return cancelled;
    }

    void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    boolean isRunning() {
        return running;
    }

    void setRunning(boolean shouldRun) {
        running = shouldRun;
    }

    boolean isWaiting() {
        return waiting;
    }

    void setWaiting(boolean shouldWait) {
        waiting = shouldWait;
    }

    public void reset() {
        running = false;
        waiting = false;
        cancelled = false;
    }

}
