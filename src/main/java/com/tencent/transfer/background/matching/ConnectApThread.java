/*
 * Connects to an access point on its own thread and reports the outcome to MatchingBackServer. If
 * the connect call returns 0, the thread passes the local IP to server.onConnected at once. Any
 * other result makes it poll once a second until the server clears the flag or 45 seconds pass. On
 * timeout it reports to the server and uploads the code. The flag is shared with the server, which
 * clears it to make this thread stop without reporting.
 */
package com.tencent.transfer.background.matching;

import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.wscl.util.Logger;

class ConnectApThread extends Thread {
    /**
     * stopFlag true 继续处理,false 结束
     */
    private volatile boolean stopRequested;
    private String ssid = null;

    private final String password;
    private final int authType;
    private static final int TIMEOUT = 45 * 1000;// 连接AP的超时,MS
    final MatchingBackServer server;

    ConnectApThread(MatchingBackServer server, String ssid,int authType, String password) {
        super();

        this.server = server;

        this.ssid = ssid;
        this.authType = authType;
        this.password = password;
        this.setName("CONN_AP");
    }

    boolean isStopRequested() {
        return this.stopRequested;
    }

    void setStopRequested(boolean paraFlag) {
        this.stopRequested = paraFlag;
    }

    @Override
    public void run() {
        // 正在连接
        this.stopRequested = true;

        // MatchingBackServer always supplies 0 (an open network) for the auth type.
        int code = this.server.matchingManager.connectAp(this.ssid, authType, this.password);

        // The code logged here is the one uploaded later if the wait times out.
        Logger.debug(MatchingBackServer.TAG, "connAP:" + this.ssid + " " + code);

        // Even on success, the report depends on the flag, so a thread that the server has already
        // replaced stays silent.
        if (code == 0) {
            String localIp = this.server.matchingManager.getLocalIp();
            Logger.debug(MatchingBackServer.TAG, "connAP(),local ip:" + localIp);
            if (this.stopRequested) {
                // UI Operation,send message to notify UI
                this.stopRequested = false;
                this.server.onConnected(localIp);
            }
        } else {
            Logger.debug(MatchingBackServer.TAG, "not conn, wait for broadcastreceiver");

            long startTime = System.currentTimeMillis();

            // Nothing here calls notify, so each wait runs its full second. A cleared flag ends
            // the loop within about one second. The timeout fires at the first check after 45000
            // ms, for example somewhere between 45 and 46 seconds in.
            while (this.stopRequested) {
                if ((System.currentTimeMillis() - startTime > TIMEOUT)) {
                    this.stopRequested = false;
                    Logger.debug(MatchingBackServer.TAG,
                            "waitForConnectAPSuccess():timeout");
                    this.server.onConnectTimeout();
                    SoftUseInfoUploadLogic.uploadApConnectCode(code);// 上传错误码
                    break;
                }
                // wait requires holding this thread object's monitor, which is why the call sits
                // in a synchronized block.
                synchronized (this) {
                    try {
                        wait(1000);
                    } catch (Exception e) {
                        Logger.error(MatchingBackServer.TAG,
                                "waitForConnectAPSuccess():" + e.toString());
                    }
                }
            }

        }
    }
}// ConnectAPThread
