/*
 * Serves one accepted socket with two daemon threads after start(): the reader decodes
 * length-prefixed frames and reports each to SocketServerCenter, and the writer drains sendQueue.
 * Both threads end through closeSocket. Only the reader reports the end, and it does so once,
 * unless close() came first.
 */
package com.tencent.wscl.wsframework.services.sys.socketserver;

import com.tencent.wscl.util.Logger;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One accepted socket. Frames are a 4-byte big-endian length and the body, as the client's. A
 * reader thread delivers each frame; a writer thread sends the queued ones, so send never does
 * network work on the caller's thread.
 */
public class ServerConnection {

	private static final String TAG = "ServerConnection";

	private final SocketServerCenter center;
	private final int id;
	private final Socket socket;
	private final DataInputStream dataIn;
	private final DataOutputStream dataOut;
	/**
	 * Unbounded, so offer always succeeds and send returns true whenever the connection is open
	 * and data is not null.
	 */
	private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<byte[]>();
	private Thread writer = null;

	/**
	 * Set by close(): a connection closed here reports no close event.
	 */
	private volatile boolean closed = false;

	ServerConnection(SocketServerCenter center, int id, Socket socket) throws IOException {
		this.center = center;
		this.id = id;
		this.socket = socket;
		// Keep-alive probes let a silent peer be noticed, and no-delay sends small frames at once.
		socket.setKeepAlive(true);
		socket.setTcpNoDelay(true);
		dataIn = new DataInputStream(socket.getInputStream());
		// Buffered, so the length and the body leave in one flush rather than as separate small
		// writes.
		dataOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	int getId() {
		return id;
	}

	void start() {
		writer = new Thread(new Runnable() {
			@Override
			public void run() {
				sendLoop();
			}
		}, "ServerConnection-send-" + id);
		writer.setDaemon(true);
		writer.start();
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				receiveLoop();
			}
		}, "ServerConnection-recv-" + id);
		reader.setDaemon(true);
		reader.start();
	}

	boolean send(byte[] data) {
		if (closed || data == null) {
			return false;
		}
		return sendQueue.offer(data);
	}

	void close() {
		// Set before the socket closes, so the reader, failing on the closed socket, sees the flag
		// and stays silent.
		closed = true;
		closeSocket();
	}

	private void closeSocket() {
		try {
			socket.close();
		} catch (IOException e) {
			Logger.e(TAG, "close " + id + " " + e.toString());
		}
		if (writer != null) {
			// Wakes the writer if it is blocked in take().
			writer.interrupt();
		}
	}

	private void receiveLoop() {
		int msgId;
		String message;
		try {
			while (true) {
				int size = dataIn.readInt();
				// readInt gives a signed value: a first byte of 0x80 or more reads as negative and
				// ends the connection as a read error.
				if (size < 0) {
					throw new IOException("invalid packet size " + size);
				}
				// A huge but positive size can exhaust memory; that OutOfMemoryError is caught
				// below and reported as 4004.
				byte[] data = new byte[size];
				dataIn.readFully(data);
				center.notifyData(4005, id, null, data);
			}
		} catch (EOFException e) {
			// A peer that closes cleanly ends readInt with EOF, which is reported as 4003.
			msgId = 4003;
			message = e.toString();
		} catch (SocketException e) {
			msgId = 4003;
			message = e.toString();
		} catch (IOException e) {
			msgId = 4004;
			message = e.toString();
		} catch (OutOfMemoryError e) {
			msgId = 4004;
			message = e.toString();
		}
		// Read before close(), which sets the flag, to tell a local close from a peer or read
		// failure.
		boolean closedHere = closed;
		close();
		Logger.i(TAG, "connection " + id + " ended: " + message + (closedHere ? " (closed here)" : ""));
		if (!closedHere) {
			center.notifyData(msgId, id, message, null);
		}
	}

	private void sendLoop() {
		// Frames still queued when the connection closes are not written.
		while (!closed) {
			byte[] data;
			try {
				data = sendQueue.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				dataOut.writeInt(data.length);
				dataOut.write(data);
				dataOut.flush();
			} catch (IOException e) {
				// the reader then ends and reports the connection's end
				Logger.e(TAG, "send " + id + " " + e.toString());
				// Calls closeSocket rather than close, so closed stays false and the reader's
				// failure on the closed socket is still reported.
				closeSocket();
				return;
			}
			// The sent bytes go back in the event, with the connection id as the code.
			center.notifyData(3006, id, null, data);
		}
	}
}
