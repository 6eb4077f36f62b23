/*
 * Holds the state shared by the client and server socket delegates: port, connect listener,
 * connected flag and a single data listener. Subclasses hand events to notifyAllListeners. It
 * waits for a listener if none is registered yet, then passes the event to the notifyListener
 * hook, which each subclass overrides to pick the client or the server callback.
 */
package com.tencent.transfer.services.socketdelegate;

import com.tencent.wscl.util.Logger;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * client或server通用部分
 */
class BaseSocketDelegate {

    /**
     * 端口号
     */
    int port = 0;

    /**
     * 是connect方需要持有的listener
     */
    ConnectListener connectListener = null;

    /**
     * 该标志只有在连接成功以后才会置true,断开连接就置false
     */
    volatile boolean connected = false;

    /**
     * 该标志只有在连接成功以后才会置true,断开连接就置false
     */
    void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * 通知所有后续真正的消息接收者listener要分辨onClientData和onServerData
     */
    private DataListener dataListener;
    /**
     * listener开关锁
     */
    private ReadWriteLock listenerLock = new ReentrantReadWriteLock();

    /**
     * 保存消息监听者
     *
     * @param listener 监听者
     */
    void addListener2(DataListener listener) {
        // Only one listener is kept, so each non-null call replaces the previous one, while a null
        // argument leaves the current listener unchanged.
        if (null != listener) {
            Logger.v("BaseSocketDelegate", "addToListeners listener is:" + listener.getClass().getName());
            listenerLock.writeLock().lock();
            try {
                dataListener = listener;
            } finally {
                listenerLock.writeLock().unlock();
            }
        }
    }

    /**
     * 通知监听者
     *
     * @param event 接收的数据
     */
    void notifyAllListeners(DataEvent event) {
        // 监听者尚未设置时，最多等待约80秒
        int waitTime = 80 * 1000;
        int waitSpan = 200;
        // 80000 / 200 gives count 400. The loop breaks only when count drops below zero, after the
        // 401st sleep, so an event waits about 80.2 s at most.
        int count = waitTime / waitSpan;
        while (dataListener == null) {
            try {
                Thread.sleep(waitSpan);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count--;
            if (count < 0) {
                break;
            }
        }
        listenerLock.readLock().lock();
        try {
            // Checked again because the wait can end on the time limit with no listener, and then
            // the event is dropped without any callback.
            if (dataListener != null) {
                Logger.v("BaseSocketDelegate", "notifyAllListeners listener is:" + dataListener.getClass().getName() + " msg:" + event.type + " retcode:" + event.connId);
                notifyListener(dataListener, event);
            }
        } finally {
            listenerLock.readLock().unlock();
        }
    }

    /**
     * 遍历监听者
     *
     * @param listener 监听者
     * @param event    接收的数据
     */
    protected void notifyListener(DataListener listener, DataEvent event) {

    }

}
