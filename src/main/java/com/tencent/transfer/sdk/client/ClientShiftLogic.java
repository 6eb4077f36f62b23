/*
 * Runs the sending side: it opens a hotspot and, once the hotspot is up, starts an HTTP server on
 * port 8088 where receivers announce themselves, tracking them in two parallel lists. Receiver
 * requests arrive through ServerEventCallback, replies to this side's own HTTP requests through
 * SenderEventCallback, and connection outcomes through ClientConnectCallback, all of which call
 * back into this singleton. A ClientStatus object holds the AP state and the running, waiting and
 * cancelled flags that gate those callbacks. The expected order is openAP, receivers joining,
 * senderAskToSend to create the transfer key, then startTransferData, with senderExit shutting
 * everything down.
 */
package com.tencent.transfer.sdk.client;

import android.content.Context;

import com.tencent.transfer.apps.connect.ClientStateListenerAdapter;
import com.tencent.transfer.apps.connect.ConnectHttpClient;
import com.tencent.transfer.apps.connect.ConnectHttpServer;
import com.tencent.transfer.apps.connect.ServerMessageListenerAdapter;
import com.tencent.transfer.apps.hotspot.HotspotManager;
import com.tencent.transfer.apps.hotspot.IOpenApObserver;
import com.tencent.transfer.apps.transform.TransferType;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.IClientLogic;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.transfer.sdk.access.ReceiverInfo;
import com.tencent.transfer.sdk.access.SendRequestArgs;
import com.tencent.transfer.sdk.access.SendRequestData;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.common.ApState;
import com.tencent.transfer.sdk.common.UserNameHelper;
import com.tencent.transfer.sdk.connect.ConnectClientLogic;
import com.tencent.transfer.sdk.transfer.TransferLogic;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.SoftVersionUtil;

import java.util.ArrayList;
import java.util.List;

import protocol.ReceiverInfoRequest;
import protocol.SendItem;

public class ClientShiftLogic extends BaseShiftLogic implements IOpenApObserver, IClientLogic {

    private static ClientShiftLogic instance = null;

    private HotspotManager hotspotManager = null;

    ConnectHttpServer httpServer = null;

    private ConnectHttpClient httpSender = null;

    private final ClientStatus status = new ClientStatus();

    private String sessionId;

    private String transferKey;

    /**
     * requests holds each ReceiverInfoRequest and receivers the matching ReceiverInfo at the same
     * index; every add and remove touches both lists so the indexes stay aligned.
     */
    final List requests = new ArrayList();

    final List receivers = new ArrayList();

    private int maxReceiverNum = 3; // 接收方默认数量

    private boolean maxReceiverLimit = true; // 默认是限制接收方的数量

    private boolean rejectWhileTransfering = true; // 默认传输中拒绝接收方连接

    /**
     * Both callbacks are created once and reused for every hotspot session.
     */
    private final ClientStateListenerAdapter senderCallback = new SenderEventCallback(this);

    private final ServerMessageListenerAdapter serverCallback = new ServerEventCallback(this);

    private ConnectClientLogic transferClient;

    private ClientConnectCallback connectListener;

    private ClientShiftLogic(Context context) {
        super(context);
        httpSender = new ConnectHttpClient();
        httpServer = new ConnectHttpServer();
        hotspotManager = new HotspotManager(this);
    }

    /**
     * The Context passed on the first call is the one kept; contexts passed on later calls are
     * ignored.
     */
    public static ClientShiftLogic getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientShiftLogic.class) {
                if (instance == null) {
                    instance = new ClientShiftLogic(context);
                }
            }
        }
        return instance;
    }

    /**
     * Removes the entry matching both name and ip from both lists and reports the new count to the
     * server; an unknown pair changes nothing.
     */
    void removeRequest(String senderName, String ip) {
        int index = findRequestIndex(requests, senderName, ip);
        if (index != -1) {
            requests.remove(index);
            receivers.remove(index);
            httpServer.setReceiverNum(receivers.size());
        }
    }

    void addRequest(ReceiverInfoRequest request) {
        // Deduplicates on name plus ip: a second request from the same device at the same address
        // is dropped, but the same name at another ip is added as a new receiver.
        if (findRequestIndex(requests, request.devName, request.ip) == -1) {
            ReceiverInfo info = new ReceiverInfo(request.devName, request.phoneInfo.hasSdcard,
                    request.phoneInfo.availableSpace, request.versionCode);
            receivers.add(info);
            requests.add(request);
            httpServer.setReceiverNum(receivers.size());
        }
    }

    /**
     * Linear scan that returns the first index whose devName and ip both equal the arguments, or
     * -1 when nothing matches, including for an empty list.
     */
    private int findRequestIndex(List list, String name, String ip) {
        for (int index = 0; index < list.size(); index++) {
            ReceiverInfoRequest request = (ReceiverInfoRequest) list.get(index);
            if (request.devName.equals(name) && request.ip.equals(ip)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void openApResult(boolean isSucc) {
        Logger.info("ClientShiftLogic", "openApResult() isSucc = " + isSucc);

        if (isSucc) {
            onApOpenSucc();
        } else {
            onApCreateFail();
        }
    }

    private void onApOpenSucc() {
        Logger.info("ClientShiftLogic", "apOpenSucc()");
        // Only acts while an open is pending; after closeAP or a reset the state is no longer
        // AP_OPENING, so a late or repeated result is ignored.
        if (getStatus().getApState() != ApState.AP_OPENING) {
            return;
        }

        // senderExit sets waiting, so a result that arrives after the sender has left does not
        // restart the server.
        if (getStatus().isWaiting()) {
            return;
        }

        sendEmpty(27);
        SoftUseInfoUploadLogic.add(90049);
        getStatus().setApState(ApState.AP_OPEN_SUCC);

        // Listeners, limits and the device name are all set before beginListen, so the very first
        // incoming request already sees them.
        httpSender.setListener(senderCallback);
        httpServer.setMaxReceiverNum(maxReceiverLimit, maxReceiverNum);
        // sessionId stays null until this point; senderExit and senderAskToSend send it as it is.
        httpServer.setDeviceName(sessionId = UserNameHelper.getEncodedUserName());
        httpServer.setIsNeedConfirm(false); // 不需要用户确认接收方
        httpServer.setListener(serverCallback);
        httpServer.beginListen(8088, "/");
        Logger.info("ClientShiftLogic", "Sender open ap succ, Start Http Server");
        SoftUseInfoUploadLogic.add(90051);
    }

    private void onApCreateFail() {
        Logger.error("ClientShiftLogic", "apCreateFail()");

        // Same guard as onApOpenSucc: a failure reported after the open was abandoned changes
        // nothing.
        if (getStatus().getApState() != ApState.AP_OPENING) {
            return;
        }

        sendEmpty(20);
        getStatus().setApState(ApState.AP_OPEN_FAIL);
        SoftUseInfoUploadLogic.add(90050);
    }

    final ClientStatus getStatus() {
        return status;
    }

    @Override
    public void setObserver(ILogicObsv obsv) {
        setObserver2(obsv);
    }

    @Override
    public void senderExit() {
        // With no receivers the hotspot is closed at once; otherwise each receiver gets a close
        // request on port 8088, and SenderEventCallback.onCloseResult closes the hotspot after the
        // last reply.
        if (requests.size() == 0) {
            closeApAndResetWifi();
        } else {
            // 通知每个已连接的接收方
            for (Object request : requests) {
                ReceiverInfoRequest receiver = (ReceiverInfoRequest) request;
                httpSender.setHttpUrl(new StringBuilder().append("http://").append(receiver.ip)
                        .append(":").append(8088).append("/").toString());
                httpSender.sendCloseApConnectRequest(sessionId, sessionId);
            }
        }
        // Waiting is set after reset so that it stays true whatever reset clears; onCloseResult
        // needs it to be true before it closes the hotspot.
        getStatus().reset();
        getStatus().setWaiting(true);
        stopHttpServer();
    }

    final void closeApAndResetWifi() {
        Logger.info("ClientShiftLogic", "closeApAndResetWifi()");
        closeAP();
        LogicFactory.createWifiNetworkLogic(context).resetWifiState();
    }

    @Override
    public List getReceivers() {
        return receivers;
    }

    @Override
    public void senderAskToSend(SendRequestArgs sendReq) {
        // Only the first request whose devName equals sendReq.senderName is used; if none matches,
        // nothing is sent and transferKey keeps its previous value.
        for (int i = 0; i < requests.size(); i++) {
            ReceiverInfoRequest request = (ReceiverInfoRequest) requests.get(i);
            if (request.devName.equals(sendReq.senderName)) {
                // The key joins the version name, the IMEI and the current time in milliseconds
                // with underscores; startTransferData later passes this same key to the transfer.
                transferKey = SoftVersionUtil.getVersionName() + "_" + DeviceInfo.getImei() + "_"
                        + System.currentTimeMillis();
                Logger.info("ClientShiftLogic", "senderAskToSend() create transferKey = " + transferKey);
                hotspotManager.setPeerIp(request.ip);
                // Uses the port the receiver reported, whereas senderExit and
                // sendOptionReqToReceiver use the fixed port 8088.
                httpSender.setHttpUrl(new StringBuilder().append("http://").append(request.ip)
                        .append(":").append(request.port).append("/").toString());

                ArrayList transferList = convertToTransferItems(sendReq.dataList);
                httpSender.sendAskToSendRequest(sessionId, transferKey, transferList);
                Logger.info("ClientShiftLogic", "transfer key is " + transferKey);
                break;
            }
        }
    }

    private ArrayList convertToTransferItems(List list) {
        ArrayList list2 = new ArrayList();
        // Null or empty input yields a new empty list rather than null; otherwise each
        // SendRequestData maps field for field onto a SendItem.
        if (null == list || list.size() <= 0) {
            return list2;
        } else {
            for (Object item : list) {
                SendRequestData data = (SendRequestData) item;
                list2.add(new SendItem(data.num, data.sizeInK, data.name, data.type));
            }
            return list2;
        }
    }

    @Override
    public void openAP() {
        // Clearing the lists and resetting the status first means the AP_OPENING state set next is
        // what lets openApResult proceed.
        requests.clear();
        receivers.clear();
        getStatus().reset();
        getStatus().setApState(ApState.AP_OPENING);
        hotspotManager.openAp();
    }

    @Override
    public void closeAP() {
        hotspotManager.closeAp();
        // Moving off AP_OPENING turns any pending openApResult into a no-op.
        getStatus().setApState(ApState.AP_CLOSE);
    }

    void startConnect(String ip, int port) {
        // running blocks a second connection; it is cleared by ClientConnectCallback on error or
        // disconnect, and by onTransferEnd.
        if (getStatus().isRunning()) {
            Logger.error("ClientShiftLogic", "startConnect() connecting,return ip = " + ip);
            return;
        }
        Logger.info("ClientShiftLogic", "startConnect() ip = " + ip);

        getStatus().setRunning(true);
        // The client and its listener are created lazily once and reused for later connections.
        if (transferClient == null) {
            transferClient = new ConnectClientLogic(backgroundService);
        }
        if (connectListener == null) {
            connectListener = new ClientConnectCallback(this);
        }
        transferClient.setListener(connectListener);
        transferClient.startClientConnect(ip, port);
        // Records item 90035 as failed up front; ClientConnectCallback then updates that last item
        // to success, or to a failure carrying the error code.
        SoftUseInfoUploadLogic.addFeatureFail(false, 90035);
    }

    @Override
    protected void onTransferEnd() {
        Logger.info("ClientShiftLogic", "disConnectAll()");
        if (transferClient != null) {
            transferClient.disConnect();
        }
        getStatus().setRunning(false);
    }

    @Override
    protected void handleTransferEnd(TransferStatusMsg msg) {
        super.handleTransferEnd(msg);
        // Lets receivers connect again; when rejectWhileTransfering is false, the server was never
        // blocking them.
        httpServer.setTransfering(rejectWhileTransfering, false); // 传输完成恢复接收方连接
        // Setting cancelled to false lets SenderEventCallback close the hotspot once every
        // receiver has left.
        getStatus().setCancelled(false);
    }

    @Override
    public void startTransferData(List dataTypes) {
        Logger.info("ClientShiftLogic", "startTransferData() isServer = false");

        // 进入传输状态阻止接收方连接
        httpServer.setTransfering(rejectWhileTransfering, true);

        // cancelled stays true for the whole transfer, which keeps onCloseResult from closing the
        // hotspot mid-transfer.
        getStatus().setCancelled(true);
        LogicFactory.createWifiNetworkLogic(context).acquireWifiLock();
        // These helpers are created lazily on the first transfer and reused across later
        // transfers.
        if (transferHelper == null) {
            transferHelper = new TransferLogic(backgroundService, context);
        }
        if (transferListener == null) {
            transferListener = new TransferListener(this);
        }
        transferHelper.setRecordList(dataTypes);
        transferHelper.setDataObserver(TransferType.ETransferTypeClinet);
        transferHelper.setTransferListener(transferListener);
        // transferKey comes from the last successful match in senderAskToSend; if that never
        // happened, it is null.
        transferHelper.startTransfer(transferKey);
        SoftUseInfoUploadLogic.add(90008);
    }

    @Override
    public void cancelTransfer() {
        finishTransfer();
    }

    protected void stopHttpServer() {
        Logger.info("ClientShiftLogic", "Client stopHttpServer");
        if (null != httpServer) {
            httpServer.stopListen();
        }
    }

    @Override
    public void setIsTransferingRejectReceiver(boolean isTransferingReject) {
        rejectWhileTransfering = isTransferingReject;
    }

    /**
     * The values are only stored here; onApOpenSucc pushes them to httpServer, so they apply from
     * the next hotspot opening.
     */
    @Override
    public void setMaxReceiverNum(boolean isMaxReceiverLimit, int maxReceiverNum) {
        this.maxReceiverLimit = isMaxReceiverLimit;
        this.maxReceiverNum = maxReceiverNum;
    }

    @Override
    public void sendOptionReqToReceiver(String receiverDevName, int type) {
        // The first receiver whose devName matches gets the request on port 8088; if none matches,
        // nothing is sent.
        for (int i = 0; i < requests.size(); i++) {
            ReceiverInfoRequest request = (ReceiverInfoRequest) requests.get(i);
            if (request.devName.equals(receiverDevName)) {
                Logger.info("ClientShiftLogic",
                        "sendOptionReqToReceiver receiverDevName = " + receiverDevName + " type = "
                                + type);
                httpSender.setHttpUrl(new StringBuilder().append("http://").append(request.ip)
                        .append(":").append(8088).append("/").toString());

                httpSender.sendReceiverExitById(type);
                Logger.info("ClientShiftLogic", "transfer key is " + transferKey);
                break;
            }
        }

    }
}
