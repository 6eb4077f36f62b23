/*
 * A Task that opens one TCP connection through DhwSocketConnection and reports progress to a
 * TaskCallback as TaskMessages. execute connects and, on success, posts 4097 and starts the
 * connection. Each connect failure posts 4098 with an arg1 chosen by the exception type. Sub-tasks
 * given to onMessage(Task) are wrapped and placed in a queue of capacity 5 shared with the
 * connection. abort drops the callback, empties the queue and cancels the connection, after which
 * no further messages reach the caller.
 */
package com.tencent.wscl.wsframework.services.sys.net2;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.TaskMessage;
import com.tencent.wscl.wsframework.services.sys.net.NetRequest;
import com.tencent.wscl.wsframework.services.sys.task.Task;
import com.tencent.wscl.wsframework.services.sys.task.TaskCallback;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TcpTask extends Task implements ConnectionListener {
	
	private String host = null;
    private int port = 0;
    private int timeout = 15;
    private TaskCallback callback = null;
	private DhwSocketConnection connection = null;
	
	/**
	 * Holds at most 5 wrappers, so a sixth onMessage(Task) waits for a slot.
	 */
	private BlockingQueue queue = new LinkedBlockingQueue(5);

	public TcpTask(TaskCallback callback, NetRequest request) {
		this.callback = callback;
		this.host = request.getUrl();
		// The request's url serves as the host and its request id as the port.
		this.port = request.getRequestId();
		this.timeout = request.getTimeout();
		this.connection = new DhwSocketConnection(this, queue);
	}

	// --------------------------------------------------

	@Override
	public void execute() {				
		// On failure tryConnect has already posted the 4098 message, so execute just returns.
		if (!tryConnect(host, port, timeout)) {
			return;
		}
		// 连接成功
		sendMessage(4097, 0, 0, null);
		releaseConnection();
	}

	private boolean tryConnect(String host, int port, int timeout) {
		boolean flag = false;
		// UnknownHostException and SocketException extend IOException, so they must be caught
		// before it. The arg1 codes are 257 for unknown host, 259 for socket errors, 258 for
		// IllegalArgumentException, 260 for other IOException and 517 for anything else.
		try {
			flag = connection.connect(host, port, timeout);
			// connect() returns false itself when the host does not resolve
			if (!flag) {
				sendMessage(4098, 257, 0, null);
			}
		}
		catch (UnknownHostException e) {
			Logger.e("NetTaskTcp", "tcp connect failed UnknownHostException:" + e.toString());
			sendMessage(4098, 257, 0, null);
		}
		catch (SocketException e) {
			Logger.e("NetTaskTcp", "tcp connect failed SocketException e:" + e.toString());
			sendMessage(4098, 259, 0, null);				
		}
		catch (IllegalArgumentException e) {
			Logger.e("NetTaskTcp", "tcp connect failed IllegalArgumentException e:" + e.toString());
			sendMessage(4098, 258, 0, null);				
		}
		catch (IOException e) {
			Logger.e("NetTaskTcp", "tcp connect failed IOException e:" + e.toString());
			sendMessage(4098, 260, 0, null);				
		}
		catch (Throwable t) {
			Logger.e("NetTaskTcp", "tcp connect failed Throwable" + t.toString());
			sendMessage(4098, 517, 0, null);				
		}
		// Any exception leaves this false, because flag is set only when connect returns.
		return flag;
	}

	@Override
	public void abort() {
		// Cleared first so that sendMessage, onMessage and onEvent drop anything raised during or
		// after cancellation.
		callback = null;
        if (queue != null) {
        	queue.clear();
        }
		if (connection != null) {
			// cancel marks the connection cancelled, so closing it does not post the 4100
			// disconnect message.
			connection.cancel();
		}
	}

	private void releaseConnection() {
		if (connection != null) {
			connection.release();
		}
	}
	
	// --------------------------------------------------

	/**
	 * 添加子任务
	 */
	@Override
	public TaskWrapper onMessage(Task task) {
		if (queue == null) {
			return null;
		}
		// Each call makes a new wrapper, and the caller gets it back only if the offer below
		// succeeds.
		TaskWrapper wrapper = null;
		try {
			Logger.i("NetTaskTcp", "addSubTask() 1");
			wrapper = TaskWrapper.wrap(task);
			Logger.i("NetTaskTcp", "addSubTask() 2");
			// Waits up to 40 s for room. A timeout or an interrupt returns null instead of the wrapper.
			if (!queue.offer(wrapper, 40, TimeUnit.SECONDS)) {
				return null;
			}
			Logger.i("NetTaskTcp", "addSubTask() 3");
		} 
		catch (InterruptedException e) {
			return null;
		}
		return wrapper;
	}

	// ---------------------------------------------
	
	@Override
	public void onMessage(TaskMessage message) {
		if (callback != null) {
			callback.onMessage(message);
		}
	}
	
	@Override
	public void onPacket(int type, byte[] data) {
		// A complete packet becomes message 4099, with the flag in arg2 and the bytes as obj.
		sendMessage(4099, 0, type, data);
	}
	
	@Override
	public void onRecvPacket(int length, int type, byte[] data, TaskWrapper task) {
		if (callback != null) {
			// Reached from DhwSocketConnection.onSendPacket, so each sent packet signals readiness
			// to the caller.
			callback.onReady();
		}
	}
	
	@Override
	public void onResult(int taskType, int netError) {
	
	}
	
	/**
	 * Does nothing once abort has cleared the callback.
	 */
	private void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (callback != null) {
			TaskMessage message = TaskMessage.obtain(what, arg1, arg2, obj);
			callback.onMessage(message);
		}
	}

	@Override
	public void onEvent(String strType, String strData, int status) {
		if (callback != null) {
			callback.onEvent(strType, strData, status);
		}
	}

}
