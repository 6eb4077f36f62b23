/*
 * Supplies no-op bodies for the receiver-info, exit and accept callbacks of HttpClientListener; a
 * concrete subclass overrides the ones it handles and implements any still left abstract.
 */
package com.tencent.transfer.apps.connect;

import com.tencent.transfer.background.httpclient.HttpClientListener;
import protocol.ReceiverInfoResponse;

public abstract class ClientStateListenerAdapter implements HttpClientListener
{

    @Override
    public void onReceiverInfo(boolean isAccept, ReceiverInfoResponse infoResult)
    {
        // do nothing
    }

    @Override
    public void onExit(boolean isAccept)
    {
        // do nothing
    }

    @Override
    public void onAcceptResult(boolean isAccept)
    {
        // do nothing
    }

}
