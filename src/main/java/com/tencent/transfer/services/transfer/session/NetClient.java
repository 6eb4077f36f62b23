/*
 * Client side of a transfer session's network link. It sends raw byte arrays through the socket
 * client delegate taken from the service context, and it turns each client data event into a
 * TransferPacket for the base class's receive queue. getUnconfirmedCount recovers the link in two
 * ordered stages. It first checks the access point and reconnects it if it cannot be reached, then
 * closes the socket and retries the connection up to three times. Each stage records one usage
 * code on success and another on failure, and returns 0 on success or a nonzero code.
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.services.apreconnect.ApReConnectDelegate;
import com.tencent.transfer.services.apreconnect.ApReConnectDelegateClient;
import com.tencent.transfer.services.socketdelegate.ClientDelegate;
import com.tencent.transfer.services.socketdelegate.ConnectEvent;
import com.tencent.transfer.services.socketdelegate.ConnectEventType;
import com.tencent.transfer.services.socketdelegate.DataEvent;
import com.tencent.transfer.services.socketdelegate.DataEventType;
import com.tencent.transfer.services.socketdelegate.DataListener;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;

public class NetClient extends BaseSubModelNet implements DataListener {
    private ClientDelegate clientDelegate = null;
    /**
     * Created on the first recovery in clearAll and reused for later recoveries.
     */
    private ApReConnectDelegate connectPolicy;

    public NetClient() {
        clientDelegate = (ClientDelegate) WsServiceContext
                .getService("SocketClientDelegate");
        // Registering in the constructor means this object gets delegate callbacks from creation
        // on; onClientData is the path that handles them.
        clientDelegate.addListener(this);
    }

    @Override
    protected boolean send(byte[] data) {
        // A null array never reaches the delegate, and the caller gets false, the same as for a
        // failed send.
        if (null == data) {
            return false;
        }
        return clientDelegate.send(data);
    }

    @Override
    public void onServerData(DataEvent event) {
    }

    @Override
    public void onClientData(DataEvent e) {
        TransferPacket pack = new TransferPacket();
        DataEventType type = e.type;
        // Status starts at 0 and is replaced by the event's connection id only for error and close
        // events.
        pack.setStatus(0);

        switch (type) {
            case EDele_Data_Received:
                Logger.error("SubModelNetClient", "notifySocketClientChaneged() EDele_Data_Received");
                pack.setData(e.data);

                pack.setState(TransferState.EStateNone);
                break;
            case EDele_Data_Err:
            	Logger.error("SubModelNetClient", "notifySocketClientChaneged() EDele_Data_Err");
                EncryptedLogWriter.log("SubModelNetClient",
                        "notifySocketClientChaneged() EDele_Data_Err");
                pack.setState(TransferState.EStateDataErr);
                // For errors the status carries the connection id and the label carries the event
                // message, so the consumer can tell which connection failed and why.
                pack.setStatus(e.connId);
                pack.setLabel(e.message);

                break;
            case EDele_Socket_Close:
                Logger.error("SubModelNetClient", "notifySocketClientChaneged() EDele_Socket_Close");
                EncryptedLogWriter.log("SubModelNetClient",
                        "notifySocketClientChaneged() EDele_Socket_Close");
                pack.setState(TransferState.EStateNetClose);

                pack.setStatus(e.connId);
                pack.setLabel(e.message);

                break;
            // Any other event type still queues a packet, with status 0 and no data or state set
            // here.
            default:
                break;
        }
        addRecvPack(pack);
    }

    @Override
    public int getUnconfirmedCount() {
        // Runs reconnection and returns 0 only if both stages succeed; a nonzero code from the
        // access-point stage is returned at once, so the socket is not touched while the link
        // below it is down.
        Logger.error("SubModelNetClient", "client reConnect");
        EncryptedLogWriter.log("SubModelNetClient", "client reConnect");
        int retCode;
        retCode = clearAll();
        if (0 != retCode) {
            Logger.error("SubModelNetClient", "reConnect ap fail retCode = " + retCode);
            EncryptedLogWriter.log("SubModelNetClient", "reConnect ap fail retCode = " + retCode);
            return retCode;
        }
        retCode = reconnectSocket();
        Logger.error("SubModelNetClient", "client reConnect end retCode = " + retCode);
        EncryptedLogWriter.log("SubModelNetClient", "client reConnect end retCode = " + retCode);
        return retCode;
    }

    private int clearAll() {
        if (null == connectPolicy) {
        	connectPolicy = new ApReConnectDelegateClient();
        }
        
        boolean isApReachable;
        int retCode;
        // If the access point is already reachable, nothing is reconnected or recorded and 0 is
        // returned.
        isApReachable = connectPolicy.isApReachable();
        if (isApReachable) {
            return 0;
        }
        // A nonzero result from apReconnect is passed back unchanged as the failure code.
        retCode = connectPolicy.apReconnect();
        if (0 == retCode) {
            SoftUseInfoUploadLogic.add(90060);
        } else {
            SoftUseInfoUploadLogic.add(90061);
        }
        return retCode;
    }

    private int reconnectSocket() {
        if (null == mReconnListener) {
        	mReconnListener = new ReconnListener(this);
        }

        //关闭旧的socket连接。
        clientDelegate.disconnect();

        boolean isConnect;
        int retCode = -1;
        // Decremented at the top of each pass and checked at the bottom, so passes run with values
        // 2, 1 and 0, giving three connection attempts at most.
        int tryTime = 3;
        while (true) {
            tryTime--;
            try {
                // Each attempt waits 1200 ms first, so three failures cost at least 3.6 s of
                // sleep; an interrupt is only printed and the attempt goes ahead.
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.info("SubModelNetClient", "reConnect() tryTime = " + tryTime);
        	EncryptedLogWriter.log("SubModelNetClient", "reConnect() tryTime = " + tryTime);

            mConnectionHolder.clear();

            isConnect = clientDelegate.connect(mReconnListener);
            // A refused connect call ends all retries at once with -1 and skips the remaining
            // attempts; a null event does the same.
            if (!isConnect) {
                retCode = -1;
                break;
            }

            ConnectEvent connectEvent = getSocketDelegate();
            if (null == connectEvent) {
                Logger.error("SubModelNetClient", "client reConnect end -1");
                EncryptedLogWriter.log("SubModelNetClient", "client reConnect end -1");
                retCode = -1;
                break;
            }
            //如果连接成功，retCode=0，此函数返回0。
            if (connectEvent.type == ConnectEventType.EDele_Conn_Succ) {
                retCode = 0;
                Logger.info("SubModelNetClient", "reConnect succ");
                EncryptedLogWriter.log("SubModelNetClient", "reConnect succ");
                break;
            } else {
                Logger.error("SubModelNetClient", "client reConnect end errdoce:" + connectEvent.code);
                EncryptedLogWriter.log("SubModelNetClient", "client reConnect end errdoce:"
                        + connectEvent.code);
                // An error event with code 0 becomes -1 so a failure can never look like the
                // success value 0; for example, code 0 gives -1 and code 5 gives 5.
                if (connectEvent.code == 0) {
                    retCode = -1;
                } else {
                    retCode = connectEvent.code;
                }
            }

            //如果重连tryTime=0失败，拉倒，再见。
            if (tryTime <= 0) {
                break;
            }
        }
        // retCode reflects only the last attempt; after three failures it holds the third
        // attempt's code.
        if (0 == retCode) {
            SoftUseInfoUploadLogic.add(90058);
        } else {
            SoftUseInfoUploadLogic.add(90059);
        }
        return retCode;
    }

    @Override
    public boolean isReady() {
        // Ready means the client delegate reports a live connection.
        return clientDelegate.isConnected();
    }

	@Override
	public boolean isBusy() {
		// The client has no heartbeat watcher, so it is never busy and nothing cuts its reconnect
		// loop short.
		return false;
	}


}
