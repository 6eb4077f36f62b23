/*
 * Runs in the background to hold the HTTP server's settings and answer each peer request.
 * handleMessage applies the messenger's commands: it fetches, starts or stops the HTTP service and
 * stores the device name plus the confirmation and count settings. resolveBody gets an encrypted
 * request body from that service and decodes it. It builds a reply whose type is the request type
 * plus one, forwards the decoded request to the messenger and returns the encrypted reply. The
 * settings read in resolveBody are the ones last set through handleMessage.
 */
package com.tencent.transfer.background.httpserver;

import android.os.Message;

import com.tencent.transfer.services.httpserver.ContentType;
import com.tencent.transfer.services.httpserver.HttpResult;
import com.tencent.transfer.services.httpserver.RequestResolver;
import com.tencent.transfer.services.httpserver.ServiceProvider;
import com.tencent.transfer.services.httpserver.StartResult;
import com.tencent.transfer.services.httpserver.StartStatus;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

import protocol.AcceptRequest;
import protocol.AskToSendRequest;
import protocol.AskToSendResponse;
import protocol.CloseApRequest;
import protocol.DeviceRequest;
import protocol.ExitInfo;
import protocol.HttpPacket;
import protocol.ReceiverInfoRequest;
import protocol.ReceiverInfoResponse;

/**
 * 处理http包的请求解析
 */
class HttpServerBackServer extends BackgroundServer implements RequestResolver {

	private ServiceProvider httpService;
	private String deviceName;
	private boolean needUserConfirm;
	private boolean needCountCheck;
	private int requiredCount;
	private int currentCount;
	private boolean needFinalConfirm;
	private boolean userConfirmed;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1: {		
		    Logger.d("HttpServerBackServer", "CLIENT_TO_SERVER_INIT_HTTP");
			// The service is obtained only here, so start and stop do nothing until an init
			// message arrives.
			httpService = (ServiceProvider)WsServiceContext.getService("WsHttpService");
			httpService.init(msg.arg2, (String) msg.obj, this);
			break;
		}
		case 2: {
		    Logger.d("HttpServerBackServer", "CLIENT_TO_SERVER_START_HTTP");
			if(null != httpService)
			{
				StartResult result = httpService.start();			
				if(result.status == StartStatus.SUCC)
				{
					// The port from the start result reaches the messenger in arg2.
					sendMessage(107, result.port);
					Logger.i("HttpServerBackServer", "http server start succ");
				}
				else
				{
					sendMessage(108, result.status);
					Logger.e("HttpServerBackServer", "http server start fail! error code = " + result.status);
				}
			}
			break;
		}
		case 3: {
		    Logger.d("HttpServerBackServer", "CLIENT_TO_SERVER_STOP_HTTP");
			if(null != httpService)
			{
				httpService.stop();
			}
			break;
		}
		case 4:
		{
		    Logger.d("HttpServerBackServer", "CLIENT_TO_SERVER_SET_DEV_NAME");
			deviceName = (String)msg.obj;
			break;
		}
		case 5:
		{
		    Logger.d("HttpServerBackServer", "CLIENT_TO_SERVER_SET_IS_NEED_USER_COMFIRM");
			needUserConfirm = (Boolean)msg.obj;
			break;
		}
		case 6: {
			// 设置数量限制
			requiredCount = msg.arg2;
			needCountCheck = (Boolean)msg.obj;			
			break;
		}
		case 7: {
			// 设置当前数量
			currentCount = msg.arg2;
			break;
		}
		case 8: {
			// 设置是否已确认
			needFinalConfirm = (msg.arg2 == 1);
			userConfirmed = (Boolean)msg.obj;
			break;
		}
		}
	}

	@Override
	public HttpResult resolveUri(String uri) {
		// Always returns null; only resolveBody answers requests.
		return null;
	}

	@Override
	public HttpResult resolveBody(byte[] body) {
		HttpPacket ret = new HttpPacket();
		// Every reply carries the same cached header built by createHeader.
		ret.header = HttpPackageUtil.createHeader();
		HttpPacket dataMsg = new HttpPacket();
		HttpPackageUtil.decodePacket(body, dataMsg);
		logRequestType(dataMsg);
		switch (dataMsg.type) {
			case 1:
			{
				//1.发送设备类型
				ret.type = 2;
				ReceiverInfoRequest dataRcv = new ReceiverInfoRequest();
			    HttpPackageUtil.fromBytes(dataMsg.body, dataRcv);
				ReceiverInfoResponse data;
				// A final user confirmation takes priority over the count check. For example, with
				// needCountCheck true, requiredCount 3, currentCount 3 and no final confirmation,
				// the second branch answers true with code 1 and sends 102. At currentCount 2 the
				// third branch answers false with code 4 and sends 101.
				if (needFinalConfirm && userConfirmed) {
					data = new ReceiverInfoResponse(deviceName, true, 2);
					// Message 102 reaches the listener as onReceiverInfoConfirmed; arg2 repeats
					// the code put in the reply.
					sendMessage(102, 2, dataRcv);
				} else if (needCountCheck && currentCount >= requiredCount) {
					data = new ReceiverInfoResponse(deviceName, true, 1);					
					sendMessage(102, 1, dataRcv);
				} else {
					data = new ReceiverInfoResponse(deviceName, false, 4);			
					// Message 101 reaches the listener as onReceiverInfoRequest.
					sendMessage(101, dataRcv);
				}
				ret.body = HttpPackageUtil.toBytes(data);
				
				break;
			}
			case 3:
			{			
				//2.退出
				ret.type = 4;
				ret.body = new byte[0];
				ExitInfo dataRe = new ExitInfo();
			    HttpPackageUtil.fromBytes(dataMsg.body, dataRe);
				sendMessage(103, dataRe);
				break;
			}			
			case 5:
			{
				//3. 索要文件信息
				ret.type = 6;
				// The reply only tells the sender whether user confirmation is needed; it is built
				// from needUserConfirm before the request itself is parsed.
				AskToSendResponse dataFinal = new AskToSendResponse(needUserConfirm);
				ret.body = HttpPackageUtil.toBytes(dataFinal);
				AskToSendRequest data;
				data = new AskToSendRequest();
			    HttpPackageUtil.fromBytes(dataMsg.body, data);
				sendMessage(105, data);
				break;
			}			
			case 7:
			{
				//4.接受发送
				ret.type = 8;
				ret.body = new byte[0];
			    AcceptRequest data = new AcceptRequest();
				HttpPackageUtil.fromBytes(dataMsg.body, data);
				sendMessage(104, data);
				break;
			}
			case 9:
			{
				//5. 关闭AP
				ret.type = 10;
				
				// The close reply carries this device's name in an ExitInfo whose second field is
				// empty.
				ret.body = HttpPackageUtil.toBytes(new ExitInfo(deviceName, ""));
				
				CloseApRequest data = new CloseApRequest();
			    HttpPackageUtil.fromBytes(dataMsg.body, data);
				sendMessage(106, data);
				break;
			}
			case 11:
			{
				//6. 发送设备信息
				ret.type = 12;
				ret.body = new byte[0];
			
				DeviceRequest request = new DeviceRequest();
				HttpPackageUtil.fromBytes(dataMsg.body, request);	
				// Message 109 reaches the listener as onReceiverRequest.
				sendMessage(109, request);
				break;
			}
		}	
		// The whole reply packet is encrypted here; if the type matched no case, ret still goes
		// out with only its header set.
		byte[] httpBody = HttpPackageUtil.encodePacket(ret);

		HttpResult httpResult = new HttpResult();

		httpResult.type = ContentType.DATA;
		httpResult.data = httpBody;

		return httpResult;
	}

	private void logRequestType(HttpPacket dataMsg) {
		// Type 11 has no case here, so a device request logs an empty string.
		String reqStr = "";
		switch (dataMsg.type) {
		case 1:
			
			//1.发送设备类型
			reqStr = "AS_RECEIVER_INFO_REQUEST";
			break;
			
		case 3:
			
			//2.退出
			reqStr = "RECEIVER_EXIT_REQUEST";
			break;
			
		case 5:
			
			//3. 索要文件信息
			reqStr = "SENDER_ASK_TO_SEND_REQUEST";
			break;
			
		case 7:
			
			//4.接受发送
			reqStr = "RECEIVER_IS_ACCEPT_REQUEST";
			break;
			
		case 9:
			
			//5. 关闭AP
			reqStr = "CLOSE_AP_CONNECT_REQUEST";
			break;
		}
		Logger.d("HttpServerBackServer", reqStr);
	}

}
