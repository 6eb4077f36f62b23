/*
 * Timer contract; the server delegate calls reset whenever data arrives.
 */
package com.tencent.transfer.services.socketdelegate;

/**
 * 心跳计时器
 */
public interface HeartbeatTimer {

    void start();

    boolean isRunning();

    void reset();
}
