/*
 * Server side of a transfer session's network link. It sends through the socket server delegate
 * and turns server data events into TransferPackets for the base class's receive queue. It
 * recovers by listening for a new connection rather than dialling out. The reconnect listener is
 * wired into the delegate at construction and reused for every listen. getUnconfirmedCount starts
 * a heartbeat watcher, checks or reconnects the access point, then listens up to six times and
 * stops early if the watcher reports busy. Readiness is tested by sending a heartbeat.
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.services.apreconnect.ApReConnectDelegate;
import com.tencent.transfer.services.apreconnect.ApReConnectDelegateServer;
import com.tencent.transfer.services.socketdelegate.ConnectEvent;
import com.tencent.transfer.services.socketdelegate.ConnectEventType;
import com.tencent.transfer.services.socketdelegate.DataEvent;
import com.tencent.transfer.services.socketdelegate.DataEventType;
import com.tencent.transfer.services.socketdelegate.DataListener;
import com.tencent.transfer.services.socketdelegate.HeartbeatTimer;
import com.tencent.transfer.services.socketdelegate.ServerDelegate;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;

public class NetServer extends BaseSubModelNet implements DataListener {
	protected ServerDelegate serverDelegate = null;
	private ApReConnectDelegate connectPolicy;

	/**
	 * Heartbeat watcher created on the first reconnect and kept for later ones; while it is null,
	 * isBusy returns false.
	 */
	private HeartbeatTimer listener;

	public NetServer() {
		serverDelegate = (ServerDelegate) WsServiceContext.getService("SocketServerDelegate");

		serverDelegate.addListener(this);

		if (null == mReconnListener) {
			mReconnListener = new ReconnListener(this);
		}
		// Set here and also passed to each listenForConnection call, so the delegate holds the
		// same listener from the start.
		serverDelegate.setConnectListener(mReconnListener);
	}

	@Override
	protected boolean send(final byte[] data) {
		// A null array never reaches the delegate, and the caller gets false, the same as for a
		// failed send.
		if (null == data) {
			return false;
		}
		return serverDelegate.send(data);
	}

	@Override
	public void onClientData(DataEvent event) {

	}

	@Override
	public void onServerData(DataEvent e) {
		TransferPacket pack = new TransferPacket();
		DataEventType type = e.type;
		pack.setStatus(0);

		switch (type) {
			case EDele_Data_Received:
				Logger.info("SubModelNetServer", "notifySocketServerChaneged() EDele_Data_Received");
				pack.setData(e.data);
				pack.setState(TransferState.EStateNone);
				break;
			case EDele_Data_Err:
				Logger.error("SubModelNetServer", "notifySocketServerChaneged() EDele_Data_Err");
				EncryptedLogWriter.log("SubModelNetServer", "notifySocketServerChaneged() EDele_Data_Err");
				// Error and close packets set data to null explicitly and carry the connection id
				// and the message.
				pack.setData((byte[]) null);
				pack.setState(TransferState.EStateDataErr);
				pack.setStatus(e.connId);
				pack.setLabel(e.message);
				break;
			case EDele_Socket_Close:
				Logger.error("SubModelNetServer", "notifySocketServerChaneged() EDele_Socket_Close ");
				EncryptedLogWriter.log("SubModelNetServer", "notifySocketServerChaneged() EDele_Socket_Close ");
				pack.setData((byte[]) null);
				pack.setState(TransferState.EStateNetClose);
				pack.setStatus(e.connId);
				pack.setLabel(e.message);
				break;
			// A sent-data notice becomes an EStateDataSended packet only while connected.
			case EDele_Data_Sended:
				if (isConnected()) {
					pack.setData((byte[]) null);
					pack.setState(TransferState.EStateDataSended);
					pack.setStatus(e.connId);
				}
				break;

			default:
				break;
		}
		// The same isConnected check decides queuing, so sent notices that arrive while
		// disconnected are dropped instead of being queued as empty status-0 packets; every other
		// type, including unknown ones, is queued.
		boolean isSend = true;
		if (DataEventType.EDele_Data_Sended == type) {
			isSend = isConnected();
		}
		if (isSend) {
			addRecvPack(pack);
		}
	}

	@Override
	public int getUnconfirmedCount() {
		Logger.error("SubModelNetServer", "server reConnect begin");
		EncryptedLogWriter.log("SubModelNetServer", "server reConnect begin");
		// The watcher is started and attached to the delegate before any reconnect work, so isBusy
		// reflects it during the listening loop.
		registerReconnectWatcher();
		int retCode;
		retCode = clearAll();
		if (0 != retCode) {
			Logger.error("SubModelNetServer", "server ap reConnect fail retCode = " + retCode);
			EncryptedLogWriter.log("SubModelNetServer", "server ap reConnect fail retCode = " + retCode);
			// On this early return the heartbeat timer stays attached, since only reconnectSocket
			// detaches it.
			return retCode;
		}
		retCode = reconnectSocket();
		Logger.error("SubModelNetServer", "server reConnect end retCode = " + retCode);
		EncryptedLogWriter.log("SubModelNetServer", "server reConnect end retCode = " + retCode);
		return retCode;
	}

	private int clearAll() {
		if (null == connectPolicy) {
			connectPolicy = new ApReConnectDelegateServer();
		}
		
		boolean isApReachable;
		int retCode;
		isApReachable = connectPolicy.isApReachable();
		// If the access point is already reachable, nothing is reconnected or recorded and 0 is
		// returned.
		if (isApReachable) {
			return 0;
		}
		retCode = connectPolicy.apReconnect();
		if (0 == retCode) {
			SoftUseInfoUploadLogic.add(90080);
		} else {
			SoftUseInfoUploadLogic.add(90081);
		}
		return retCode;
	}

	private int reconnectSocket() {
		int retCode = -1;
		if (null == mReconnListener) {
			mReconnListener = new ReconnListener(this);
		}

		ConnectEvent connectEvent;
		// Logged before the decrement, so the log shows 6 down to 1 and at most six listen
		// attempts run.
		int tryTime = 6;
		while (true) {
			// Checked before each attempt; a busy watcher stops all further attempts with -1.
			if (isBusy()) { // busy
				Logger.info("SubModelNetServer", "receivePackageWaitReconnect");
				EncryptedLogWriter.log("SubModelNetServer", "receivePackageWaitReconnect");
				retCode = -1;
				break;
			}

			Logger.info("SubModelNetServer", "reconnect tryTime = " + tryTime);
			EncryptedLogWriter.log("SubModelNetServer", "reconnect tryTime = " + tryTime);
			tryTime--;

			mConnectionHolder.clear();
			// Unlike the client, no sleep comes before an attempt.
			serverDelegate.listenForConnection(mReconnListener);
			connectEvent = getSocketDelegate();
			// A missing event does not stop the loop as it does on the client; it counts as a
			// failed attempt with -1 and the next attempt follows.
			if (null == connectEvent) {
				Logger.error("SubModelNetServer", "server reConnect end -1");
				EncryptedLogWriter.log("SubModelNetServer", "server reConnect end -1");
				retCode = -1;
			} else if (connectEvent.type == ConnectEventType.EDele_Accept_Succ) {
				Logger.error("SubModelNetServer", "server reConnect end succ retCode = " + connectEvent.code);
				EncryptedLogWriter.log("SubModelNetServer", "server reConnect end succ retCode = " + connectEvent.code);
				retCode = 0;
				break;
			} else {
				Logger.error("SubModelNetServer", "server reConnect end errdoce:" + connectEvent.code);
				EncryptedLogWriter.log("SubModelNetServer", "server reConnect end errdoce:" + connectEvent.code);
				// Code 0 becomes -1 so a failure can never look like the success value 0.
				if (connectEvent.code == 0) {
					retCode = -1;
				} else {
					retCode = connectEvent.code;
				}
			}

			if (tryTime <= 0) {
				break;
			}
		}

		// The heartbeat timer is detached after the loop, whether the loop succeeded, failed or
		// was stopped by the busy check.
		serverDelegate.setHeartbeatTimer(null);

		if (0 == retCode) {
			SoftUseInfoUploadLogic.add(90078);
		} else {
			SoftUseInfoUploadLogic.add(90079);
		}

		return retCode;
	}

	@Override
	public boolean isReady() {
		// Readiness is the result of sending a heartbeat.
		return serverDelegate.sendHeartbeat();
	}

	private void registerReconnectWatcher() {
		// hearbeat timer register
		if (listener == null) {
			listener = new SendFlagListener(this);
		}
		// start is called on every reconnect, including when the same listener object is reused.
		listener.start();

		serverDelegate.setHeartbeatTimer(listener);
	}

	@Override
	public boolean isBusy() {
		// Before the first reconnect no watcher exists, so the server is not busy.
		if (null == listener) {
			return false;
		} else {
			return listener.isRunning();
		}
	}

}
