/*
 * Wraps a SocketConnection, acts as its callback, and relays connection activity to one
 * ConnectionListener. connect clears the cancelled flag and opens the socket, release then starts
 * it and its sending, and cancel sets the flag before closing. closeConnection runs when either
 * loop ends or on cancel. It stops the socket and, unless cancelled, sends the listener a 4100
 * message carrying the connection name, then detaches the listener, so that message goes out at
 * most once per listener. Packet callbacks restart the timer and hand packets on to the listener.
 */
package com.tencent.wscl.wsframework.services.sys.net2;

import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.TaskMessage;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 *
 * DHW连接
 */
public class DhwSocketConnection implements ConnectionCallback {
	
	private SecondTimer timer = null;
	private SocketConnection socketIo = null;
	private ConnectionListener listener = null;
	/**
	 * Set by cancel and cleared by connect; closeConnection reads it to decide whether the
	 * listener hears about the disconnect.
	 */
	private boolean cancelled = false;	

	public DhwSocketConnection(ConnectionListener listener, BlockingQueue queue) {
		this.listener = listener;	
		// The queue belongs to the creator; TcpTask passes in the bounded queue that its
		// onMessage(Task) fills with wrapped sub-tasks.
		this.socketIo = new SocketConnection(this, queue);
	}

	public boolean connect(String host, int port, int timeout) throws IOException {	
		// Cleared first so that a connection reused after cancel reports later disconnects again.
		setCancelled(false);
		return socketIo.connect(host, port, timeout);
	}
	
	/**
	 * TcpTask calls this only after connect has succeeded; it starts the socket and then its
	 * sending, in that order.
	 */
	public void release() {
		socketIo.start();
		socketIo.startSending();
	}
	
	public void cancel() {
		Logger.v("DhwSocketConnection", "request cancel");
		EncryptedLogWriter.log("DhwSocketConnection", "request cancel");
		// The flag must be set before closeConnection so that a requested cancel does not produce
		// the disconnect message.
		setCancelled(true);
		closeConnection();
	}
	
	// ----------------------------------------------------------------------------

	@Override
	public void onRecvLoopBegin() {
		Logger.v("DhwSocketConnection", "onRecvLoopBegin**");
	}

	@Override
	public void onSendLoopBegin() {
		Logger.v("DhwSocketConnection", "onSendLoopBegin--");
	}

	@Override
	public void onRecvPacket(int length, int fragment, byte[] data, TaskWrapper task) {
		discard(data);
		restartTimer();
	}

	@Override
	public void onSendPacket(int length, int fragment, byte[] data, TaskWrapper task) {
		restartTimer();	
		if (this.listener != null) {
			// A sent packet reaches the listener through onRecvPacket, which TcpTask turns into
			// callback.onReady.
			this.listener.onRecvPacket(length, fragment, data, task);
		}
	}

	@Override
	public void onPacket(int flag, byte[] data) {
		discard(data);
		restartTimer();
		if (this.listener != null) {
			this.listener.onPacket(flag, data);
		}
	}

	@Override
	public void onRecvLoopEnd() {
		Logger.v("DhwSocketConnection", "onRecvLoopEnd**");
		EncryptedLogWriter.log("DhwSocketConnection", "onRecvLoopEnd**");
		closeConnection();
	}

	@Override
	public void onSendLoopEnd() {
		Logger.v("DhwSocketConnection", "onSendLoopEnd--");
		EncryptedLogWriter.log("DhwSocketConnection", "onSendLoopEnd--");
		closeConnection();
	}
	
	private void closeConnection() {
		Logger.v("DhwSocketConnection", "doCloseConnection");
		if (this.listener != null) {
			// Loop ends and cancel can each reach this point; the lock and the recheck below let
			// only the first caller, while a listener is still attached, notify and detach it.
			synchronized(this) {
				String ip = null;
				if (socketIo != null) {
					// The name is read before stopNetWork() so it can be carried in the message
					// as obj.
					ip = socketIo.getName();
					socketIo.stopNetWork();
				}
				if (this.listener != null) {
					// 未主动取消时通知连接断开
					if (!isCancelled()) {
						Logger.v("DhwSocketConnection", "doCloseConnection notify");
						EncryptedLogWriter.log("DhwSocketConnection", "doCloseConnection()");
						this.listener.onMessage(
							TaskMessage.obtain(
								4100, 
								768, 
								0, ip));
					}					
					// With the listener detached, later calls skip the notification and packets
					// are no longer forwarded.
					this.listener = null;
				}
			}
		}
		// Runs on every call, even when the listener was already detached.
		stopTimer();
	}
	
	// --------------------------------------------------
	
	private void restartTimer() {
		if (timer != null) {
			timer.restart(30);
		}
	}
	
	private void stopTimer() {
		if (timer != null) {
			timer.stop();
		}
	}
	
	// --------------------------------------------------
	
	/**
	 * 丢弃数据包
	 */
	private void discard(byte[] data) {
		
	}
	
	// --------------------------------------------------
	
	/**
	 * @return the cancelled
	 */
	private boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @param cancelled the cancelled to set
	 */
	private void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public void onEvent(String strType ,String strData, int status) {
		listener.onEvent(strType, strData, status);
		
	}

}
