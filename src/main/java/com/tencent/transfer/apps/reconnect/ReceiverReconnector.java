/*
 * Drives the receiver back onto the sender's access point. reconnectToSenderAp fetches the
 * MatchingController, registers ReceiverMatchCallback and joins the AP named by setSenderApName. A
 * match then calls sendReceiverInfoRequest, which posts this device's storage details to the
 * sender's gateway over ConnectHttpClient. The outcome reaches ReconnectListener through
 * ReceiverInfoCallback or handleConnectFailure. connStatus is shared with ReceiverMatchCallback,
 * and senderApName and senderIp are static, shared by all instances.
 */
package com.tencent.transfer.apps.reconnect;

import com.tencent.transfer.apps.connect.ClientListenerAdapter;
import com.tencent.transfer.apps.connect.ConnectHttpClient;
import com.tencent.transfer.apps.match.MatchCallback;
import com.tencent.transfer.background.matching.MatchingController;
import com.tencent.transfer.sdk.common.ApMessage;
import com.tencent.transfer.sdk.common.RequestState;
import com.tencent.transfer.sdk.common.UserNameHelper;
import com.tencent.transfer.tool.storage.StorageUtil;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.SdCardUtil;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

import protocol.FileInfo;

/**
 * @brief 接收端重连接
 */
public class ReceiverReconnector {
	
	private static String senderApName;
	private ReconnectListener listener;
	/**
	 * 发方ip
	 */
	private static String senderIp;
	
	public static void setSenderApName(String senderApName) {
	    ReceiverReconnector.senderApName = senderApName;
    }

    public static void setSenderIp(String senderIp) {
        ReceiverReconnector.senderIp = senderIp;
    }

	public void setListener(ReconnectListener listener) {
		this.listener = listener;
	}
	
	public boolean isSenderReachable() {
		// Tests the static senderIp, which sendReceiverInfoRequest overwrites with the gateway
		// address; blocks for up to one second.
		return new IpReachabilityTester(null).isIpReachable(senderIp);
	}
	
    /**
     * Set to REQUESTING by reconnectToSenderAp and to SUCCESS by ReceiverMatchCallback, which
     * reads it to drop stray matches.
     */
    RequestState connStatus = RequestState.BEFORE_REQUEST;
	/**
	 * 发送httpclient
	 */
	private ConnectHttpClient httpClient = null;
	
	private volatile MatchingController backgroundService;
	
	/**
	 * @brief 请求连接至ap中
	 */
	public void reconnectToSenderAp() {
		Logger.info("ReceiverReconnect", "reconnectToSenderAp");
		// Runs before the name check, so the match callback is registered even when no AP name is
		// set.
		backgroundService = initBackgroundService();
		if (null == senderApName) {
			Logger.error("ReceiverReconnect", "null == mSenderApName");
			return;
		}
		if (null != backgroundService) {
			Logger.info("ReceiverReconnect", "mSenderApName = " + senderApName);
			connStatus = RequestState.REQUESTING;
			backgroundService.connectToSenderAp(senderApName);
		}
	}
	
	/**
	 * @brief 初始化后台服务
	 */
	private MatchingController initBackgroundService() {
		// Double-checked locking on the volatile field fetches the controller once and then reuses
		// it.
		if (null == backgroundService) {
			synchronized (ReceiverReconnector.class) {
				if (backgroundService == null) {
					BackgroundManager localBackgoundManager = (BackgroundManager) WsServiceContext
							.getService("WsBackground");
					backgroundService = (MatchingController) localBackgoundManager
							.getBackgroundApp(8192);
				}
			}
		}
		// Reapplied on every call, so match events always reach this instance's callback.
		backgroundService.setMatchingConfig(matchCallback);
		return backgroundService;
	}

	/**
	 * 判断是否重连成功
	 */
	private final  MatchCallback matchCallback = new ReceiverMatchCallback(this);
	
	/**
	 * 发消息给发送端
	 * 发方ip
	 * @param ip
	 * 发方port
	 * @param port
	 */
	void sendReceiverInfoRequest(String ip, int port) {
		Logger.info("ReceiverReconnect", "ip = " + ip + " port = " + port);
		
		senderIp = toGatewayIp(ip);
		if (null == httpClient) {
			httpClient = new ConnectHttpClient();
		}
		httpClient.setListener(receiverInfoCallback);
		// The URL always uses port 8088 at the gateway address; the port argument is only logged.
		httpClient.setHttpUrl(new StringBuilder().append("http://").append(senderIp)
				.append(":").append(8088).append("/").toString());
		
		FileInfo reconnectReceiverRequest = new FileInfo(
				SdCardUtil.isSdCardMounted(),
				(int) StorageUtil.getAvailableSizeMb());
		Logger.info("ReceiverReconnect", "send asReceiverInfoRequest to sender");
		// Sends the originally matched ip, not the gateway address, with the user name and port
		// 8088.
		httpClient.sendReceiverInfoRequest(UserNameHelper.getUserName(), ip, 8088, reconnectReceiverRequest, 0);
	}
    
	/**
	 * 连接发送端AP失败的处理
	 * @param errCode
	 */
    void handleConnectFailure(ApMessage errCode) {
    	Logger.error("ReceiverReconnect", "reconectApFail errCode is " + errCode);
		// Only an AP connect timeout reaches the listener, as code 1; other errors are only
		// logged.
		if (errCode == ApMessage.MSG_CONN_AP_TIMEOUT) {
			notifyListener(false, 1);
    	}
    }

	/**
	 * 处理接收
	 */
	private final ClientListenerAdapter receiverInfoCallback = new ReceiverInfoCallback(this);
	
	/**
     * convert server ip to gateway address
     *
     * @param ip
     *            server ip
     * @return gateway ip
     */
    private String toGatewayIp(String ip) {
        String[] array = ip.split("\\.");
        StringBuilder sb = new StringBuilder();
        String last = "1";
        // ip segment
        int segmentCount = 3;
        for (int i = 0; i < segmentCount; i++) {
            sb.append(array[i]).append(".");
        }
        sb.append(last);
        return sb.toString();
    }
    
	/**
	 * @brief 通知监听者
	 * @param isSuccess
	 * @param errCode
	 */
	void notifyListener(boolean isSuccess, int errCode) {
		if (null != listener) {
			listener.onConnectResult(isSuccess, errCode);
		}
	}
}
