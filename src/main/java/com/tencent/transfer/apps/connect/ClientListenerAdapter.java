/*
 * Gives HttpClientListener implementers empty defaults for the ask-to-send and close callbacks, so
 * a subclass overrides only what it needs; interface callbacks not implemented here stay abstract.
 */
package com.tencent.transfer.apps.connect;

import com.tencent.transfer.background.httpclient.HttpClientListener;
import protocol.AskToSendResponse;
import protocol.ExitInfo;

public abstract class ClientListenerAdapter implements HttpClientListener
{

    @Override
    public void onAskToSendResult(boolean isAccept, AskToSendResponse result)
    {
        // do nothing
    }

    @Override
    public void onCloseResult(boolean isSuccess, ExitInfo newChannel)
    {
        // do nothing
    }

}
