/*
 * Runs one accept loop on a daemon thread per listen call and creates a ServerConnection for each
 * accepted socket, numbering them from one. Connections call notifyData for frames and for their
 * end, and the listener calls notifyConnection for accepts and failures. listen and shutdown share
 * the object lock, so only one Listener is live. Its close is synchronized with run, so a close
 * that races the bind still releases the port.
 */
package com.tencent.wscl.wsframework.services.sys.socketserver;

import com.tencent.wscl.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The TCP server of service "WsSocketServerCenter". listen(port) accepts connections on its own
 * thread until shutdown(); each accepted connection is a ServerConnection. Events go to the one
 * observer.
 */
public class SocketServerCenter {

	private static final String TAG = "SocketServerCenter";

	/**
	 * System property with the local address to listen on; unset, the server listens on every
	 * address.
	 */
	public static final String BIND_ADDRESS_PROPERTY = "beebee.bind.address";

	private volatile SocketServerObserver observer = null;
	/**
	 * Guarded by this object's lock; listen replaces it and shutdown clears it.
	 */
	private Listener listener = null;
	/**
	 * Shared by all listeners, so ids keep growing across restarts; the first accepted connection
	 * gets 1.
	 */
	private final AtomicInteger connectionIds = new AtomicInteger(0);

	public void setObserver(SocketServerObserver observer) {
		this.observer = observer;
	}

	/**
	 * Starts accepting on port and returns at once; a failure comes as event 4002. While already
	 * accepting on that port it goes on as it is.
	 */
	public synchronized boolean listen(int port) {
		// While listening on 8000, a request for 8000 keeps the running listener; a request for
		// 8001, or any request after the old listener ended, replaces it.
		if (listener != null && listener.port == port && listener.isRunning()) {
			return true;
		}
		shutdown();
		listener = new Listener(port);
		Thread t = new Thread(listener, "SocketServerCenter-accept-" + port);
		t.setDaemon(true);
		t.start();
		// Always true, because a bind failure is reported later on the accept thread as 4002.
		return true;
	}

	/**
	 * Queues one frame for the connection; event 3006 follows once it is written.
	 */
	public boolean send(ServerConnection conn, byte[] data) {
		if (conn == null) {
			return false;
		}
		return conn.send(data);
	}

	public void close(ServerConnection conn) {
		if (conn != null) {
			conn.close();
		}
	}

	/**
	 * Stops accepting. Connections already accepted stay open until closed.
	 */
	public synchronized void shutdown() {
		if (listener != null) {
			listener.close();
			listener = null;
		}
	}

	/**
	 * Called from connection threads; code carries the connection id.
	 */
	void notifyData(int msgId, int code, String message, byte[] data) {
		SocketServerObserver o = observer;
		if (o != null) {
			o.onDataEvent(createEvent(msgId, code, message, data));
		}
	}

	private void notifyConnection(int msgId, int code, String message, ServerConnection conn) {
		SocketServerObserver o = observer;
		if (o != null) {
			// conn is null for 4002.
			o.onConnectionEvent(createEvent(msgId, code, message, null), conn);
		}
	}

	private static SocketServerEvent createEvent(int msgId, int code, String message, byte[] data) {
		SocketServerEvent evt = new SocketServerEvent();
		evt.msgId = msgId;
		evt.code = code;
		evt.message = message;
		evt.data = data;
		return evt;
	}

	/**
	 * Binds and accepts on one port until closed or until accept fails.
	 */
	private class Listener implements Runnable {
		final int port;
		private ServerSocket serverSocket = null;
		/**
		 * closed marks a close request and ended marks that run has finished; either one makes
		 * isRunning false.
		 */
		private volatile boolean closed = false;
		private volatile boolean ended = false;

		Listener(int port) {
			this.port = port;
		}

		boolean isRunning() {
			return !closed && !ended;
		}

		synchronized void close() {
			closed = true;
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					Logger.e(TAG, "close " + e.toString());
				}
			}
		}

		@Override
		public void run() {
			try {
				ServerSocket ss = bind();
				synchronized (this) {
					// A close that came during the bind found no socket to close, so the new
					// socket is closed here.
					if (closed) {
						ss.close();
						return;
					}
					serverSocket = ss;
				}
				Logger.i(TAG, "listening on " + ss.getLocalSocketAddress());
				while (!closed) {
					// Blocks until a peer connects; close() unblocks it with a SocketException.
					Socket socket = ss.accept();
					ServerConnection conn;
					try {
						// The constructor sets socket options and opens the streams, so a socket
						// that breaks right after accept is dropped without ending the loop.
						conn = new ServerConnection(SocketServerCenter.this, connectionIds.incrementAndGet(), socket);
					} catch (IOException e) {
						Logger.e(TAG, "accepted socket unusable: " + e.toString());
						socket.close();
						continue;
					}
					Logger.i(TAG, "accepted " + conn.getId() + " from " + socket.getRemoteSocketAddress());
					// Reported before start(), so the observer has the connection before any frame
					// event for its id.
					notifyConnection(4001, conn.getId(), null, conn);
					conn.start();
				}
			} catch (IOException e) {
				// An exception after close() is the expected result of closing the socket, so no
				// event follows.
				if (!closed) {
					Logger.e(TAG, "listen " + port + " failed: " + e.toString());
					// Code 259 is for a SocketException, such as a BindException for a port
					// already in use; 260 is for other IOExceptions, such as an unknown bind
					// address.
					notifyConnection(4002, (e instanceof SocketException) ? 259 : 260, e.toString(), null);
				}
			} finally {
				ended = true;
				// Releases the port after an accept failure as well.
				close();
			}
		}

		private ServerSocket bind() throws IOException {
			String address = System.getProperty(BIND_ADDRESS_PROPERTY);
			if (address == null || address.length() == 0) {
				return new ServerSocket(port);
			}
			// Uses a backlog of 50. A host name here is resolved first, and a failed lookup is
			// reported as 4002 with code 260.
			return new ServerSocket(port, 50, InetAddress.getByName(address));
		}
	}
}
