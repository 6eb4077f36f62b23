/*
 * Wraps the HTTP client background app that the WsBackground manager returns, and forwards the
 * listener, the URL and each protocol request to it. The constructor looks the app up once. Every
 * public method then re-reads it through getHttpClient, which repeats the lookup under a
 * class-wide lock while the field is still null, so an app that was missing at construction can
 * still be picked up later. When the lookup still yields null, a method logs a warning and sends
 * nothing; none of the methods return a result.
 */
package com.tencent.transfer.apps.connect;

import com.tencent.transfer.background.httpclient.HttpClientBackApi;
import com.tencent.transfer.background.httpclient.HttpClientListener;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

import java.util.ArrayList;

import protocol.FileInfo;

public class ConnectHttpClient
{

    /**
     * Volatile so the unlocked null test in getHttpClient sees a value written by another thread;
     * it stays null until the background manager yields the app.
     */
    private volatile HttpClientBackApi httpClient = null;

    public ConnectHttpClient()
    {
        // If this lookup yields null, nothing fails here; getHttpClient retries it on the next
        // call.
        BackgroundManager manager =
                (BackgroundManager) WsServiceContext
                        .getService("WsBackground");
        // 8198 is the background app id of the HTTP client
        httpClient =
                (HttpClientBackApi) manager
                        .getBackgroundApp(8198);
    }

    /**
     * Double-checked lazy lookup: the first, unlocked test skips the lock once the app is known,
     * and the second test inside the class lock stops two threads from both repeating the lookup.
     * Returns null if the manager still has no app for that id.
     */
    private HttpClientBackApi getHttpClient()
    {
        if (null == httpClient)
        {
            synchronized (ConnectHttpClient.class)
            {
                if (httpClient == null)
                {
                    BackgroundManager manager =
                            (BackgroundManager) WsServiceContext
                                    .getService("WsBackground");
                    httpClient =
                            (HttpClientBackApi) manager
                                    .getBackgroundApp(8198);
                }
            }

        }
        return httpClient;

    }

    public void setListener(HttpClientListener listener)
    {
        // Writing the result back into the field changes nothing, because getHttpClient returns
        // that same field; every sender below follows the same pattern.
        httpClient = getHttpClient();
        if (null != httpClient)
        {
            httpClient.setListener(listener);
        }
        else
        {
            Logger.warn("ConnectHttpClient", "setListener httpClient = null ");
        }
    }

    public void setHttpUrl(String httpUrl)
    {
        httpClient = getHttpClient();
        if (null != httpClient)
        {
            httpClient.setUrl(httpUrl);
        }
        else
        {
            Logger.warn("ConnectHttpClient", "setHttpUrl httpClient = null ");
        }

    }

    public void sendReceiverInfoRequest(String uid, String wscloudid, int deviceType,
            FileInfo clientInfo, int port)
    {
        // Null ids only produce an error log; the request is still forwarded with them.
        if ((null == wscloudid) || (null == uid))
        {
            Logger.error("ConnectHttpClient", "deviceName = " + uid + " ip = "
                    + wscloudid);
        }
        httpClient = getHttpClient();
        if (null != httpClient)
        {
            httpClient.requestFileData(uid, wscloudid, deviceType, clientInfo,
                    port);
        }
        else
        {
            Logger.warn("ConnectHttpClient",
                    "asReceiverInfoRequest httpClient = null ");
        }
    }

    public void sendReceiverExitRequest(String uid, String wscloudid)
    {
        if ((null == wscloudid) || (null == uid))
        {
            Logger.error("ConnectHttpClient", "deviceName = " + uid + " ip = "
                    + wscloudid);
        }
        httpClient = getHttpClient();
        if (null != httpClient)
        {
            httpClient.sendExitRequest(uid, wscloudid);
        }
        else
        {
            Logger.warn("ConnectHttpClient",
                    "receiverExitRequest httpClient = null ");
        }
    }

    public void sendAskToSendRequest(String uid, String wscloudid,
            ArrayList fileList)
    {
        // Only uid is checked here; a null wscloudid is passed on without any log.
        if (null == uid)
        {
            Logger.error("ConnectHttpClient", "deviceName = null");
        }
        httpClient = getHttpClient();
        if (null != httpClient)
        {
            httpClient.sendAskToSend(uid, wscloudid, fileList, 0);
        }
        else
        {
            Logger.warn("ConnectHttpClient",
                    "senderAskToSendRequest httpClient = null ");
        }
    }

    /**
     * Forwards the numeric id to sendDeviceRequest; unlike the string-id senders, it does no null
     * logging.
     */
    public void sendReceiverExitById(int uid)
    {
        httpClient = getHttpClient();
        if (null != httpClient)
        {
            httpClient.sendDeviceRequest(uid);
        }
        else
        {
            Logger.warn("ConnectHttpClient",
                    "receiverExitRequest httpClient = null ");
        }
    }

    /**
     * A null acceptIp is logged but still sent, together with the accept flag and both ports.
     */
    public void sendReceiverIsAcceptRequest(boolean result, String acceptIp,
            int acceptPort, int browserPort)
    {
        if (null == acceptIp)
        {
            Logger.error("ConnectHttpClient", "socketListenerIp = null");
        }
        httpClient = getHttpClient();
        if (null != httpClient)
        {
            httpClient.sendAcceptRequest(result, acceptIp, acceptPort, browserPort);
        }
        else
        {
            Logger.warn("ConnectHttpClient",
                    "receiverIsAcceptRequest httpClient = null ");
        }
    }

    public void sendCloseApConnectRequest(String uid, String wscloudid)
    {
        if ((null == wscloudid) || (null == uid))
        {
            Logger.error("ConnectHttpClient", "deviceName = " + uid + " ip = "
                    + wscloudid);
        }
        httpClient = getHttpClient();
        if (null != httpClient)
        {
            httpClient.sendCloseRequest(uid, wscloudid);
        }
        else
        {
            Logger.warn("ConnectHttpClient",
                    "closeApConnectRequest httpClient = null ");
        }
    }
}
