/*
 * Turns the caller's connect, send and disconnect into requests on the shared net manager, and
 * turns the task messages that come back into SocketClientEvent codes. connect must come first,
 * because send and disconnect act on the handle it stores.
 */
package com.tencent.wscl.wsframework.services.sys.socketclient;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.TaskMessage;
import com.tencent.wscl.wsframework.services.sys.net.NetManagerProvider;
import com.tencent.wscl.wsframework.services.sys.net.NetRequest;
import com.tencent.wscl.wsframework.services.sys.net2.PayloadTask;
import com.tencent.wscl.wsframework.services.sys.task.TaskCallback;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

/**
 * The TCP client of service "WsSocketClient": one connection at a time over the net/net2 task
 * engine (4-byte big-endian length, then the frame). Its task messages reach the observer as
 * SocketClientEvent.
 */
public class SocketClient implements TaskCallback {

	private static final String TAG = "SocketClient";

	/**
	 * Volatile, so a change made on the caller's thread is seen by the connection's threads.
	 */
	private volatile SocketClientObserver observer = null;

	/**
	 * Handle of the running TcpTask, used to send on it and to cancel it.
	 */
	private volatile TaskWrapper connection = null;

	public void setObserver(SocketClientObserver observer) {
		this.observer = observer;
	}

	/**
	 * Starts connecting and returns at once; the result comes as event 3001 or 3002.
	 */
	public boolean connect(String host, int port) {
		Logger.v(TAG, "connect " + host + ":" + port);
		// TCP request; 10 retries give priority 10, which runs the task on its own thread
		connection = NetManagerProvider.getInstance().submit(this, NetRequest.create(2, 10, null, host, port, 15));
		// False when the manager hands back no handle.
		return connection != null;
	}

	/**
	 * Queues one frame on the connection; event 3006 follows once it is written.
	 */
	public boolean send(byte[] data) {
		// Hands the frame to the running task as a PayloadTask; returns false when the manager
		// returns null.
		return NetManagerProvider.getInstance().retry(connection, new PayloadTask(data)) != null;
	}

	/**
	 * Closes the connection. No close event follows a disconnect asked for here.
	 */
	public void disconnect() {
		Logger.v(TAG, "disconnect");
		NetManagerProvider.getInstance().cancel(connection);
		// After the handle is cleared, a new connect is needed before sending again.
		connection = null;
	}

	@Override
	public void onMessage(TaskMessage message) {
		SocketClientEvent evt = new SocketClientEvent();
		// Task codes 4097 to 4100 map to 3001, 3002, 3003 and 4096; for example, 4098 with arg1
		// set becomes 3002 with that value as its code.
		switch (message.what) {
			case 4097:
				evt.msgId = 3001;
				break;
			case 4098:
				evt.msgId = 3002;
				evt.code = message.arg1;
				break;
			case 4099:
				evt.msgId = 3003;
				evt.data = (byte[]) message.obj;
				break;
			case 4100:
				evt.msgId = 4096;
				evt.code = message.arg1;
				evt.message = (String) message.obj;
				break;
			// Any other task message is dropped without an event.
			default:
				return;
		}
		notifyObserver(evt);
	}

	@Override
	public void onReady() {
		SocketClientEvent evt = new SocketClientEvent();
		evt.msgId = 3006;
		notifyObserver(evt);
	}

	@Override
	public void onEvent(String strType, String strData, int status) {
		Logger.v(TAG, "connected " + strType + " " + strData + ":" + status);
	}

	private void notifyObserver(SocketClientEvent evt) {
		// The observer is read once into a local, so a concurrent setObserver(null) cannot turn
		// the call into a NullPointerException.
		SocketClientObserver o = observer;
		if (o != null) {
			o.notifySocketClientObserver(evt);
		}
	}
}
