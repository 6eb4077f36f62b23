/*
 * Manages one outgoing socket connection through the shared client socket delegate and turns
 * delegate callbacks into numbered ClientEvent objects for a single ClientListener. connect
 * records the target and registers this object with the delegate before connecting, so the retry
 * path can reconnect to the same address and port. Connection failures are retried with a pause
 * before a failure event is reported, and server-side callbacks are only logged.
 */
package com.tencent.transfer.apps.client;

import com.tencent.transfer.services.socketdelegate.ClientDelegate;
import com.tencent.transfer.services.socketdelegate.ConnectEvent;
import com.tencent.transfer.services.socketdelegate.ConnectListener;
import com.tencent.transfer.services.socketdelegate.DataEvent;
import com.tencent.transfer.services.socketdelegate.DataListener;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;

public class ClientConnection implements ConnectListener, DataListener {

    private ClientListener listener;
    private final ClientDelegate socketDelegate;
    
    /**
     * <p>Constructor ClientConnection.</p>
     *
     * @param listen a {@link com.tencent.transfer.apps.client.ClientListener} instance
     */
    public ClientConnection(ClientListener listen){
    	listener = listen;
    	// The delegate is looked up by service name and cast, so the service registered as
    	// SocketClientDelegate must be a ClientDelegate or construction throws ClassCastException.
    	socketDelegate = (ClientDelegate) WsServiceContext.getService("SocketClientDelegate");
    }
    
    /**
     * <p>connect.</p>
     *
     * @param ip a {@link java.lang.String} object.
     * @param port a int.
     * @return a boolean.
     */
    public boolean connect(String ip, int port){   	
        Logger.info("ConnectClient", "connToServer IP:"+ip+" port:"+port);
        
        // A new connect starts a fresh retry budget, so failures from an earlier attempt don't
        // reduce the retries left for this one.
        setRetryCount(0);
        address = ip;
    	this.port = port;    

    	// This object is registered before connecting so the delegate can deliver callbacks for
    	// this attempt; each connect call registers it again.
    	socketDelegate.addListener(this);
        
        // Returns the delegate's result for the first attempt only; retries later started from
        // onClientEvent don't change this value.
        return doConnect();
    }

    /**
     * Kept from the last connect call so doConnect can reuse them when retrying.
     */
    private String address;
    private int port;
    
    private boolean doConnect() {
        Logger.info("ConnectClient", "doConnect()");
        
    	// Passes this object as the connect listener, so connection results come back to
    	// onClientEvent.
    	return socketDelegate.connect(this, address, port);
    }
    
    /**
     * <p>sendData.</p>
     *
     * @param data an array of byte.
     */
    public void sendData(byte[] data){
        Logger.info("ConnectClient", "sendData()");
        
        socketDelegate.send(data);
    }

    /**
     * <p>disconnect.</p>
     */
    public void disconnect(){
        Logger.info("ConnectClient", "disConnect()");
        
        socketDelegate.disconnect();
    }

  
    // callback when get any data from server or error
    @Override
    public void onClientData(DataEvent dataEvent) {
        // Maps delegate data events to client event codes: 4 for socket close, 6 for data error
        // and 7 for received data; other types are dropped without logging.
        switch(dataEvent.type) {
        case EDele_Socket_Close:
            // sokcet close
            Logger.info("ConnectClient", "notifySocketClientChaneged() socket close");
            
            ClientEvent clientCloseEvent = new ClientEvent();
            clientCloseEvent.type = 4;
            clientCloseEvent.message = dataEvent.message;
            
            listener.onClientEvent(clientCloseEvent);
            break;
        case EDele_Data_Err:
            // data error
            Logger.info("ConnectClient", "notifySocketClientChaneged() data error");
            
            ClientEvent clientErrorEvent = new ClientEvent();
            clientErrorEvent.type = 6;
            // The error code field carries the event's connId value.
            clientErrorEvent.errorCode = dataEvent.connId;
            clientErrorEvent.message = dataEvent.message;
            
            listener.onClientEvent(clientErrorEvent);
            break;
        case EDele_Data_Received:
            // receive data
            Logger.info("ConnectClient", "notifySocketClientChaneged() receive data");

            ClientEvent clientReceiveEvent = new ClientEvent();
            clientReceiveEvent.type = 7;
            // The received byte array reference is handed to the listener directly; no copy is
            // made here.
            clientReceiveEvent.data = dataEvent.data;
            
            listener.onClientEvent(clientReceiveEvent);
            break;
        default:
            break;
        }
    }
    
    // callback when get any data from server or error
    @Override
    public void onServerData(DataEvent dataEvent) {
        // client shouldn't handle this message
            Logger.info("ConnectClient", "notifySocketConnChaneged():I am client and I can't accept server msg, please check your code.");
    }
    
    @Override
    public void onClientEvent(ConnectEvent connEvent) {
        switch(connEvent.type) {
        case EDele_Conn_Fail:
            // connect fail
            Logger.info("ConnectClient", "notifySocketClientConnChaneged() connect fail");
	            // The counter starts at 0, so retries run at counts 0, 1 and 2, giving three
	            // retries; the fourth failure, seen at count 3, is reported to the listener as
	            // event type 3.
	            if (getRetryCount() < 3 ) {
	            	Logger.error("ConnectClient", "connect retry times = " + getRetryCount());
	                //，重新连接
	            	setRetryCount(getRetryCount()+1);
	            	
	            	// The old connection is torn down before waiting 3000 ms and reconnecting to
	            	// the stored address and port; the sleep blocks whichever thread delivered
	            	// this callback.
	            	disconnect();
	            	try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// An interrupt only prints the stack trace; the reconnect still goes
						// ahead.
						e.printStackTrace();
					}
	            	// The boolean result of the retry is not checked here.
	            	doConnect();
		            break;
		        }
		        	// Reached once retries are used up: the delegate's code and message are passed
		        	// on to the listener.
		        	ClientEvent clientConnFailEvent = new ClientEvent();
		            clientConnFailEvent.type = 3;
		            clientConnFailEvent.errorCode = connEvent.code;
		            clientConnFailEvent.message = connEvent.message;
		            
		            listener.onClientEvent(clientConnFailEvent);
            break;
        case EDele_Conn_Succ:
            // connect success
            Logger.info("ConnectClient", "notifySocketClientConnChaneged() connect succ");
            
            ClientEvent clientConnSuccEvent = new ClientEvent();
            // Success is reported as type 1 and carries no code, message or data.
            clientConnSuccEvent.type = 1;
            
            listener.onClientEvent(clientConnSuccEvent);
            break;
        // Accept events belong to the listening side, so here they are only logged as errors.
        case EDele_Accept_Succ:
            // accept success，it should not happen
           Logger.error("ConnectClient", "notifySocketConnChaneged EDele_Accept_Succ.I AM CLIENT.IT SHOULD NOT HAPPEN.CHECK THE MESSAGE.");
            break;
        default:
            break;
        }
    }

    private int getRetryCount() {
		return retryCount;
	}

	private void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Number of reconnect attempts made since the last connect call; changed only by connect and
	 * the failure branch of onClientEvent.
	 */
	private int retryCount = 0;
}
