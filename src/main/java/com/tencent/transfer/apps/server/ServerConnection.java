/*
 * Manages the listening side of a connection through the shared server socket delegate and turns
 * its callbacks into numbered ServerEvent objects for a single ServerListener. startListen
 * registers this object with the delegate and starts listening; disconnect and restartListen hand
 * their work to helper tasks on new threads, which reach the package-private socketDelegate and
 * selfListener fields. Unlike the client side, connection failures are forwarded at once without
 * retrying, and client-side data callbacks are only logged.
 */
package com.tencent.transfer.apps.server;

import com.tencent.transfer.services.socketdelegate.ConnectEvent;
import com.tencent.transfer.services.socketdelegate.ConnectListener;
import com.tencent.transfer.services.socketdelegate.DataEvent;
import com.tencent.transfer.services.socketdelegate.DataListener;
import com.tencent.transfer.services.socketdelegate.ServerDelegate;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;

/**
 * <p>
 * Title: ServerConnection
 * </p>
 *
 * <p>
 * Description: 服务器端连接管理器
 * </p>
 *
 */
public class ServerConnection implements ConnectListener, DataListener{
	
	private ServerListener listener;
	/**
	 * Always this object; kept as a package-visible field so RestartListenTask can pass it back to
	 * the delegate when listening resumes.
	 */
	ConnectListener selfListener;
    final ServerDelegate socketDelegate;
			
	public ServerConnection(ServerListener listen) {
		selfListener = this;
		listener = listen;
		// The service registered as SocketServerDelegate must be a ServerDelegate, or the cast
		// throws ClassCastException during construction.
		socketDelegate = (ServerDelegate) WsServiceContext.getService("SocketServerDelegate");
	}

	/**
	 * <p>startListen.</p>
	 *
	 * @param port a int.
	 */
	public void startListen(int port) {
	    Logger.info("ConnectServer", "startListen port:"+port);
        
	    // This object is both registered with the delegate and passed as the connect listener to
	    // startListen, so accept and failure results arrive in onClientEvent.
	    socketDelegate.addListener(this);
	    
		socketDelegate.startListen(selfListener,port);
	}

	/**
	 * <p>sendData.</p>
	 *
	 * @param data an array of byte.
	 */
	public void sendData(byte[] data) {
	    Logger.info("ConnectServer", "sendData()");
	    
	    socketDelegate.send(data);
	}

	/**
	 * <p>stopListen.</p>
	 */
	public void stopListen() {
	    Logger.info("ConnectServer", "stopListen()");
	    
		socketDelegate.stopListen();
	}

	public void disconnect() {
	    Logger.info("ConnectServer", "disConnect()");
	    
		// Runs on a new thread named DISCONNECT, so this returns before the socket is closed;
		// callers must not assume the connection is gone when it returns.
		new Thread(new DisconnectTask(this), "DISCONNECT").start();
	}
	
	/**
	 * <p>reStartListen.</p>
	 */
	public void restartListen() {
	    Logger.info("ConnectServer", "reStartListen()");
	    
	    // Also runs on a new thread, RESTARTLISTEN; nothing orders it against a pending disconnect
	    // thread, so calling disconnect then restartListen does not guarantee the disconnect
	    // finishes first.
	    new Thread(new RestartListenTask(this), "RESTARTLISTEN").start();
	}

	//callback when accept success or error
    @Override
    public void onClientEvent(ConnectEvent connEvent) {
        // Maps connect events to server codes: 3 for failure with code and message, 2 for an
        // accepted connection; a connect-success event is only logged.
        switch(connEvent.type) {
        case EDele_Conn_Fail:
            // connect fail
            Logger.info("ConnectServer", "notifySocketConnChaneged() connect fail");

        	//直接通知客户端
            ServerEvent connectFailEvent = new ServerEvent();
            // Failure uses the same type 3 as ClientConnection, but here it is passed on directly
            // with no retry.
            connectFailEvent.type = 3;
            connectFailEvent.errorCode = connEvent.code;
            connectFailEvent.message = connEvent.message;
            
            listener.onServerEvent(connectFailEvent);

            break;
        case EDele_Accept_Succ:
            // accept success
            Logger.info("ConnectServer", "notifySocketConnChaneged() accept succ");
                
            ServerEvent acceptSuccEvent = new ServerEvent();
            acceptSuccEvent.type = 2;
            
            listener.onServerEvent(acceptSuccEvent);
            break;
        case EDele_Conn_Succ:
            // connect success，it should not happen
            Logger.error("ConnectServer", "notifySocketConnChaneged EDele_Conn_Succ.I AM SERVER.IT SHOULD NOT HAPPEN.CHECK THE MESSAGE.");
            break;
        default:
            break;
        }
    }

    // callback when get any data from server or error
    @Override
    public void onServerData(DataEvent dataEvent) {
        // Data events map to 4 for close, 6 for data error and 7 for received data, the same codes
        // ClientConnection uses.
        switch(dataEvent.type) {
        case EDele_Socket_Close:
            // sokcet close
            Logger.info("ConnectServer", "notifySocketServerChaneged() socket close");
            
            ServerEvent socketCloseEvent = new ServerEvent();
            socketCloseEvent.type = 4;
            socketCloseEvent.message = dataEvent.message;
            
            listener.onServerEvent(socketCloseEvent);
            break;
        case EDele_Data_Err:
            // data error
            Logger.info("ConnectServer", "notifySocketServerChaneged() data error");
            
            ServerEvent dataErrorEvent = new ServerEvent();
            dataErrorEvent.type = 6;
            // The error code field carries the event's connId value.
            dataErrorEvent.errorCode = dataEvent.connId;
            dataErrorEvent.message = dataEvent.message;
            
            listener.onServerEvent(dataErrorEvent);
            break;
        case EDele_Data_Received:
            // receive data
            Logger.info("ConnectServer", "notifySocketServerChaneged() receive data");

            ServerEvent receiveData = new ServerEvent();
            receiveData.type = 7;
            receiveData.data = dataEvent.data;
            
            listener.onServerEvent(receiveData);
            break;
        default:
            // Unknown types are logged with their value rather than dropped without a trace,
            // unlike the client side.
            Logger.error("ConnectServer", "notifySocketServerChaneged msg = "+dataEvent.type);
            break;
        }
    }

    // callback for client socket data, not expected on the server side
    @Override
    public void onClientData(DataEvent dataEvent) {
        // server shouldn't handle this message
        Logger.error("ConnectServer", "notifySocketClientChaneged():ERR,I am server and I will not handle the client msg, please check your code.");
    }
}
