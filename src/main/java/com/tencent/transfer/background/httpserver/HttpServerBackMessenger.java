/*
 * Turns HttpServerBackApi calls into numbered messages for HttpServerBackServer, and turns the
 * server's messages back into listener callbacks. Outgoing codes 1 to 8 pick the server action in
 * its handleMessage, with ints carried in arg2 and objects in obj. Incoming codes 101 to 109 carry
 * a decoded peer request or a start result. initServer must come before startServer, since the
 * server ignores start and stop until init has fetched the HTTP service.
 */
package com.tencent.transfer.background.httpserver;

import android.os.Message;

import com.tencent.transfer.services.httpserver.StartStatus;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;

import protocol.AcceptRequest;
import protocol.AskToSendRequest;
import protocol.CloseApRequest;
import protocol.DeviceRequest;
import protocol.ExitInfo;
import protocol.ReceiverInfoRequest;

/**
 * http服务后台客户端实现类
 */
class HttpServerBackMessenger extends BackgroundClient implements HttpServerBackApi
{
    private HttpServerBackListener listener;

    @Override
    protected void handleMessage(Message msg)
    {		
    		// Without a listener every server message, including the start result, is dropped.
    		if (null == listener)
    		{
    			return;
    		}
    	
        switch (msg.arg1)
        {
            case 107: // 启动成功
            {
                // arg2 holds StartResult.port as sent by the server.
                listener.onStartServerResult(true, msg.arg2 , StartStatus.SUCC);
                break;
            }
            case 108: // 启动失败
            {
                StartStatus status = (StartStatus) msg.obj;
                // No port is available on failure, so -1 is passed along with the failure status
                // taken from obj.
                listener.onStartServerResult(false, -1, status);
                break;
            }
            case 109:
            {
            		DeviceRequest request = (DeviceRequest)msg.obj;
            		listener.onReceiverRequest(request);
            		break;
            }
            case 101: {
            	ReceiverInfoRequest request = (ReceiverInfoRequest) msg.obj;            	
            	listener.onReceiverInfoRequest(request);             	
            	break;
            }
            case 102: {
            	ReceiverInfoRequest request = (ReceiverInfoRequest) msg.obj;             	
				listener.onReceiverInfoConfirmed(request);
				break;
            }
            case 103:
            {
            	ExitInfo request = (ExitInfo) msg.obj;
            	listener.onExitRequest(request);
            	break;
            }
            case 105:
            {
            	AskToSendRequest request = (AskToSendRequest) msg.obj;            	
            	listener.onAskToSendRequest(request);
            	break;
            }
            case 104:
            {
            	AcceptRequest request = (AcceptRequest) msg.obj;
            	listener.onAcceptRequest(request);        	
            	break;
            }
            case 106:
            {
            	CloseApRequest request = (CloseApRequest) msg.obj;           
            	listener.onCloseRequest(request);        	
            	break;
            }
            
        }

    }
        
    @Override
    public void setListener(HttpServerBackListener listener)
    {
        this.listener = listener;
    }
       
	@Override
	public void setLimit(boolean needCountCheck, int requiredCount) {
		// The server stores requiredCount from arg2 and needCountCheck from obj; receiver-info
		// requests are then accepted once currentCount reaches requiredCount.
		sendMessage(6, requiredCount, needCountCheck);
	}

	@Override
	public void setCurrentCount(int currentCount) {
		sendMessage(7, currentCount);
	}

	@Override
	public void setNeedConfirm(boolean needConfirm, boolean currentState) {
		// The first flag travels as 1 or 0 in arg2 because obj already holds currentState; the
		// server turns them into needFinalConfirm and userConfirmed.
		sendMessage(8, needConfirm?1:0, currentState);
	}

	@Override
	public void setDeviceName(String deviceName) {
		sendMessage(4, deviceName);
	}

	@Override
	public void setNeedUserConfirm(boolean isNeedUserComfirm) {
		sendMessage(5, isNeedUserComfirm);		
	}

	@Override
	public void initServer(int port, String pwd) {
		// Port goes in arg2 and pwd in obj, as the server's case 1 reads them.
		sendMessage(1, port, pwd);
	}

	@Override
	public void startServer() {
		sendWhat(2);
	}

	@Override
	public void stopServer() {
		sendWhat(3);
	}

}
