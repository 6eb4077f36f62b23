/*
 * Runs this device's side of a Wi-Fi transfer session as a process-wide singleton. openWifi starts
 * AP matching, onDeviceListChanged reports the names of peer APs, and startAPConnection connects
 * to one. onMatchSuccess starts the HTTP server on port 8088 and sends the receiver-info request.
 * receiverIsAccept(true) starts the data-connection listener, and startTransferData runs
 * TransferLogic with the key stored by onAskToSendRequest. ServerStatus is the shared state. Its
 * RequestState gates which AP callbacks are acted on, its exit flag chooses how receiverExit tears
 * down, and its waiting flag mutes upper-layer messages. The three listener classes feed peer
 * events back through sendMessage, sendEmpty and the package-private methods here.
 */
package com.tencent.transfer.sdk.client;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.apmatch.ApMatcher;
import com.tencent.transfer.apps.apmatch.ApStatusListener;
import com.tencent.transfer.apps.connect.ClientListenerAdapter;
import com.tencent.transfer.apps.connect.ConnectHttpClient;
import com.tencent.transfer.apps.connect.ConnectHttpServer;
import com.tencent.transfer.apps.connect.ServerListenerAdapter;
import com.tencent.transfer.apps.transform.TransferType;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.transfer.sdk.access.IServerLogic;
import com.tencent.transfer.sdk.access.SendRequestData;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.sdk.common.ApMessage;
import com.tencent.transfer.sdk.common.RequestState;
import com.tencent.transfer.sdk.common.UserNameHelper;
import com.tencent.transfer.sdk.connect.ConnectServerLogic;
import com.tencent.transfer.sdk.transfer.TransferLogic;
import com.tencent.transfer.services.matchingsrv.DeviceCompatibility;
import com.tencent.transfer.tool.storage.StorageUtil;
import com.tencent.wscl.common.CodecUtil;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.SdCardUtil;

import protocol.FileInfo;
import protocol.SendItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/*
 * 本机为服务器
 */
public class ServerShiftLogic extends BaseShiftLogic implements ApStatusListener, IServerLogic
{
    /**
     * Shared log tag; ConnectServerListener, ReceiverAcceptListener and TransferRequestListener
     * log under it too.
     */
    static final String TAG = "ServerShiftLogic";

    // Flags for the status
    // 状态Flags
    private final ServerStatus status = new ServerStatus();

    // Matcher
    private ApMatcher apConnector = null;

    // Get the request from the other connector
    // 得到另一台连接机器的请求并且相应
    private ConnectHttpServer httpServer = null;

    // Send request to the other connector
    // 发请求给另一台连接机器
    private ConnectHttpClient requestSender = null;

    // The name of local computer
    // 标识本机的名字
    private String sessionId;

    // The IP obtained when the AP match succeeds
    // AP匹配成功时得到的IP
    private String peerIP;

    // Transfer key sent by the other side
    // 对方发来的传输key
    String transferKey;

    // Dose connect server listen
    // 连接服务器监听
    private ConnectServerLogic serverConnection;

    /**
     * Created on the first startListener call and reused for later sessions, like
     * serverConnection.
     */
    private ConnectServerListener connectListener;

    // 是否需要用户确认
    private boolean needUserConfirm = false;

    // Callbacks for the responses to requestSender
    // 发请求后对方响应的回调
    private final ClientListenerAdapter acceptCallback = new ReceiverAcceptListener(this);

    // Callbacks for the requests received by httpServer
    // 接收到对方请求的回调
    private final ServerListenerAdapter requestCallback = new TransferRequestListener(this);

    // The "instance" of this class， used for the protection
    private static volatile ServerShiftLogic instance;

    // 连接类型
    private int apConnectType = 0;

    /**
     * Singleton
     */
    public static ServerShiftLogic getInstance(final Context ctx) {
        // Double-checked locking on the volatile field: only the first caller's Context builds the
        // instance, and ctx from later calls is ignored.
        if (instance == null) {
            synchronized (ServerShiftLogic.class) {
                if (instance == null) {
                    instance = new ServerShiftLogic(ctx);
                }
            }
        }
        return instance;
    }

    private ServerShiftLogic(final Context ctx) {
        super(ctx);

        // The HTTP server, HTTP client and AP matcher are built once and reused by every session;
        // this object is the matcher's status listener.
        httpServer = new ConnectHttpServer();
        requestSender = new ConnectHttpClient();
        apConnector = new ApMatcher(this);
    }

    final ServerStatus getStatus() {
        return status;
    }

    // 注册上层的回调函数
    @Override
    public void setObserver(final ILogicObsv observer) {
        // Registers the observer that receives every sendMessage and sendEmpty call made here and
        // by the listener classes.
        setObserver2(observer);
    }

    /**
     * Airplane mode is read from Settings.Global with a default of 0; message 26 is sent only when
     * airplane mode is on and DeviceCompatibility rejects Build.MODEL, otherwise matching starts.
     */
    @Override
    public void openWifi() {
        // 飞行模式下且机型不支持时，无法开启wifi
        if (Settings.Global.getInt(AppContextHolder.appContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1
                && !DeviceCompatibility.isModelSupported(Build.MODEL)) {
            sendEmpty(26);
        } else {
            // 创建一个新的AP匹配
            apConnector.start();

            // Reset runs after start and puts the state back to BEFORE_REQUEST with exit cleared,
            // the state that onDeviceListChanged and startAPConnection require.
            getStatus().reset();
        }
    }

    /**
     * Returning to BEFORE_REQUEST also makes onMatchSuccess ignore any late result from the
     * stopped match.
     */
    final void disConnectAp() {
        Logger.error(TAG, "disConnectAp()");
        apConnector.stop();
        getStatus().setState(RequestState.BEFORE_REQUEST);
    }

    @Override
    public void startAPConnection(final String ap, final int connectType) {
        // One attempt at a time: any state other than BEFORE_REQUEST drops the call.
        if (getStatus().getState() != RequestState.BEFORE_REQUEST) {
            Logger.warn(TAG, "startAPConnection() apConnectioning return");
            return;
        }
        Logger.info(TAG, "startAPConnection()" + ap);
        apConnectType = connectType;
        String apUserName = "";
        try {
            apUserName = CodecUtil.encode(ap.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The SSID is the fixed prefix plus the CodecUtil encoding of the name's UTF-8 bytes,
        // which decodeDeviceNames reverses; if encoding throws, the SSID is the bare prefix.
        String ssid = "tCTf1-" + apUserName;
        Logger.info(TAG, "startAPConnection() ssid = " + ssid);
        if (!TextUtils.isEmpty(ssid)) {
            // Any earlier HTTP server is stopped before the state moves to REQUESTING, which lets
            // onMatchSuccess proceed once the match completes.
            stopHttpServer();
            getStatus().setState(RequestState.REQUESTING);
            apConnector.connect(ssid);
            // Item 90034 is recorded as failed up front; onMatchSuccess or onMatchFail later
            // rewrites that last item with the real outcome.
            SoftUseInfoUploadLogic.addFeatureFail(false, 90034);
        }
    }

    /**
     * send request to server, ask for receiver info
     */
    @Override
    public void asReceiverInfoRequest(final int apConnType) {
        // The peer is reached at the gateway address of the matched network, so peerIP must
        // already be set by onMatchSuccess.
        Logger.info(TAG, "http client ip = " + toGatewayIp(peerIP));
        requestSender.setHttpUrl("http://" + toGatewayIp(peerIP) + ":" + 8088 + "/");
        // Reports whether an SD card is mounted and the free storage in whole megabytes, truncated
        // to int.
        FileInfo ci = new FileInfo(SdCardUtil.isSdCardMounted(),
                (int) StorageUtil.getAvailableSizeMb());
        requestSender.sendReceiverInfoRequest(sessionId, peerIP, 8088, ci, apConnType);
        // Setting exit records that the peer now knows this device, so receiverExit will notify it
        // instead of only tearing down locally.
        getStatus().setExit(true);

        SoftUseInfoUploadLogic.add(90069);
    }

    /**
     * send request to server
     */
    @Override
    public void receiverExit() {
        // Teardown depends on progress. After a receiver-info request, the peer is sent an exit
        // request. During a match attempt, matching stops and Wi-Fi is restored. When idle, only
        // Wi-Fi is restored.
        if (getStatus().isExit()) {
            requestSender.sendReceiverExitRequest(sessionId, peerIP);
        } else if (getStatus().getState() != RequestState.BEFORE_REQUEST) {
            disConnectAp();
            LogicFactory.createWifiNetworkLogic(context).resetWifiState();
        } else {
            LogicFactory.createWifiNetworkLogic(context).resetWifiState();
        }

        getStatus().reset();
        // Waiting is set after reset so it is kept; while it is on, device lists, match results
        // and receiver-info messages are not passed up.
        getStatus().setWaiting(true);

        stopHttpServer();
    }

    /**
     * Send request to an Http server to indicate the result of the user
     * 
     * @param isAccept
     */
    @Override
    public void receiverIsAccept(final boolean isAccept) {
        // On acceptance, the data-connection listener starts before the peer is told, so it is
        // already listening once the peer learns of it; a rejection only sends the reply.
        if (isAccept) {
            startListener();
            sendEmpty(1007);
        }
        // Send request to an Http server to indicate the result of the user
        requestSender.sendReceiverIsAcceptRequest(isAccept, peerIP, 8124, 0);
    }

    /**
     * Start listening for the data connection
     */
    private void startListener() {
        // running blocks a second start; ConnectServerListener clears it on error or disconnect,
        // and onTransferEnd clears it after a transfer.
        if (getStatus().isRunning()) {
            Logger.error(TAG, "startListener() listenering return");
            return;
        }

        Logger.info(TAG, "startListener()");
        getStatus().setRunning(true);

        if (serverConnection == null) {
            // Built lazily because backgroundService comes from the base class; the same
            // ConnectServerLogic is reused for later sessions.
            serverConnection = new ConnectServerLogic(backgroundService);
        }
        if (connectListener == null) {
            connectListener = new ConnectServerListener(this);
        }
        serverConnection.setConnectListener(connectListener);
        serverConnection.startServer();
    }

    /**
     * There is a change on list of AP
     */
    @Override
    public void onDeviceListChanged(final List<String> deviceNames) {
        Logger.debug(TAG, "deviceListChange() deviceList = "
                + (deviceNames == null ? "null" : deviceNames.toString()));

        // A null list is ignored, and lists are passed up only in BEFORE_REQUEST while not
        // waiting, so scans that arrive during an attempt or after an exit are dropped.
        if (deviceNames == null) {
            return;
        }
        if (getStatus().getState() != RequestState.BEFORE_REQUEST) {
            Logger.debug(TAG, "Ap status is not BEFORE_REQUEST, return");
            return;
        }
        if (getStatus().isWaiting()) {
            Logger.debug(TAG, "getStatus().isExit(), return");
            return;
        }
        List<String> nameList = decodeDeviceNames(deviceNames);
        // Names go up in the same order as the SSIDs, with an empty string wherever decoding
        // failed.
        sendMessage(1, nameList);
    }

    /**
     * The prefix is removed by length without being checked, so entries are expected to be SSIDs
     * built as in startAPConnection; only the decode step is guarded.
     */
    private List<String> decodeDeviceNames(final List<String> deviceNames) {
        List<String> nameList = new ArrayList<String>();
        for (String device : deviceNames) {
            String apUserName = device.substring("tCTf1-".length());
            String userName = null;
            try {
                userName = new String(CodecUtil.decode(apUserName), "UTF-8");
            } catch (Exception e) {
                userName = "";
                Logger.error(TAG, e.toString());
            }
            nameList.add(userName);
        }
        return nameList;
    }

    /**
     * on AP match successfully
     * 
     * @param ip 服务器IP
     * @param port
     */
    @Override
    public void onMatchSuccess(final String ip, final int port) {
        // Proceeds only while the state's numeric value lies strictly between BEFORE_REQUEST and
        // SUCCESS; setting SUCCESS right away makes a repeated callback return at the second
        // check.
        if (getStatus().getState().getValue() == RequestState.BEFORE_REQUEST.getValue()) {
            Logger.debug(TAG, "matchSucc():" + getStatus().getState());
            return;
        }
        if (getStatus().getState().getValue() >= RequestState.SUCCESS.getValue()) {
            Logger.debug(TAG, "matchSucc(): " + getStatus().getState());
            return;
        }
        if (getStatus().isWaiting()) {
            Logger.debug(TAG, "matchSucc(): isExit is true");
            return;
        }
        getStatus().setState(RequestState.SUCCESS);
        this.peerIP = ip;
        Logger.info(TAG, "matchSucc() ip = " + ip + " port = " + port + ", luanlai :"
                + toGatewayIp(ip));
        // sessionId names this device to the peer, both in the HTTP server and in every request
        // requestSender sends.
        sessionId = UserNameHelper.getEncodedUserName();
        httpServer.setDeviceName(sessionId);
        httpServer.setIsNeedConfirm(needUserConfirm);
        httpServer.setListener(requestCallback); // 设置监听，用户选择同意或者拒绝

        // Get the request from the other connector
        httpServer.beginListen(8088, "/");
        Logger.info(TAG, "Receiver connect succ, ip = " + ip + ", Start Http Server");

        // The client listener is attached before the receiver-info request, so the response
        // reaches ReceiverAcceptListener.
        requestSender.setListener(acceptCallback);

        asReceiverInfoRequest(apConnectType);

        SoftUseInfoUploadLogic.add(90067);

        SoftUseInfoUploadLogic.add(90065);

        SoftUseInfoUploadLogic.updateLastItemResultSucc(false, 90034);
    }

    /**
     * on AP match failed
     * 
     * @param error 错误码
     */
    @Override
    public void onMatchFail(final ApMessage error) {
        Logger.error(TAG, "matchFail()：" + " errCode = " + error);

        // Message 18 is sent only while not waiting. The state always returns to BEFORE_REQUEST,
        // so startAPConnection accepts a new attempt, and the error's ordinal is recorded against
        // item 90034.
        if (!getStatus().isWaiting()) {
            sendEmpty(18);
        }
        getStatus().setState(RequestState.BEFORE_REQUEST);

        SoftUseInfoUploadLogic.updateLastItemResultFail(false, 90034, error.ordinal());
    }

    /**
     * get the gateway IP address
     * 
     * @param ip the IP address in ad hoc network
     * @return the IP to receiver information
     */
    private String toGatewayIp(final String ip) {
        String[] addrs = ip.split("\\.");
        return addrs[0] + "." + addrs[1] + "." + addrs[2] + "." + "1";
    }

    @Override
    protected void onTransferEnd() {
        Logger.info(TAG, "begin disConnectAll()");
        // serverConnection stays null until the first startListener call; the data connection is
        // closed before its listener is stopped.
        if (serverConnection != null) {
            serverConnection.disConnect();
            serverConnection.stopListener();
        }
        // Clearing running lets startListener start the server again for the next transfer.
        getStatus().setRunning(false);
    }

    @Override
    public void startTransferData(List recordList) {
        Logger.info(TAG, "startTransferData() isServer = true");
        // 为了防止在传输数据过程中，wifi进入睡眠状态，获得WifiLock
        LogicFactory.createWifiNetworkLogic(context).acquireWifiLock();

        // TransferLogic and its listener are built once and reused; the record list, data type and
        // listener are set again on every call before startTransfer.
        if (transferHelper == null) {
            transferHelper = new TransferLogic(backgroundService, context);
        }
        if (transferListener == null) {
            transferListener = new TransferListener(this);
        }

        transferHelper.setRecordList(recordList);
        // 设置传输类型
        transferHelper.setDataObserver(TransferType.ETransferTypeServer);
        transferHelper.setTransferListener(transferListener);
        // transferKey was stored by TransferRequestListener.onAskToSendRequest, which replaces a
        // null or empty key.
        transferHelper.startTransfer(transferKey);

        SoftUseInfoUploadLogic.add(90013);

    }

    @Override
    public void cancelTransfer() {
        finishTransfer();
    }

    /**
     * Called before each new AP attempt, on exit, and by both listener classes when a session
     * falls back; the null check covers a missing server.
     */
    protected void stopHttpServer() {
        Logger.info(TAG, "Server stopHttpServer");
        if (null != httpServer) {
            httpServer.stopListen();
        }
    }

    @Override
    public void setIsNeedUserConfirm(final boolean isNeedConfirm) {
        needUserConfirm = isNeedConfirm;
    }

    /**
     * Types 1, 2 and 3 map to themselves, and any other value, such as 0 or 5, maps to 4.
     */
    int mapConnectType(final int apType) {
        int cType = 4;
        switch (apType) {
            case 1:
                cType = 1;
                break;
            case 2:
                cType = 2;
                break;
            case 3:
                cType = 3;
                break;
            default:
                break;
        }
        return cType;
    }

    final List<SendRequestData> toSendRequests(final List<SendItem> items) {
        List<SendRequestData> ret = new ArrayList<SendRequestData>();
        // Null or empty input gives a new empty list, never null; otherwise there is one
        // SendRequestData per item, in order.
        if (null == items || items.size() == 0) {
            return ret;
        }
        for (SendItem sendItem : items) {
            ret.add(new SendRequestData(sendItem.dataType, sendItem.count, sendItem.size, sendItem.name));
        }
        return ret;
    }

    @Override
    public void clearStatus() {
        // Resets only the status; the matcher, servers and Wi-Fi state are left as they are.
        final ServerStatus serverStatus = getStatus();
        if (serverStatus != null) {
            serverStatus.reset();
        }
    }
}
