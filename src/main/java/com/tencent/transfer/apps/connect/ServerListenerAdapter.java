package com.tencent.transfer.apps.connect;

import com.tencent.transfer.background.httpserver.HttpServerBackListener;
import protocol.AcceptInfo;
import protocol.ChannelInfo;
import protocol.ReceiverInfo;

/**
 * Stubs the receiver-info, exit, accept and receiver-confirmed callbacks. Subclasses handle only
 * the remaining server events.
 */
public abstract class ServerListenerAdapter implements HttpServerBackListener
{

    @Override
    public void onReceiverInfoRequest(ReceiverInfo info)
    {
        // do nothing
    }

    @Override
    public void onExitRequest(ChannelInfo newChannel)
    {
        // do nothing
    }

    @Override
    public void onAcceptRequest(AcceptInfo acceptInfo)
    {
        // do nothing
    }

    @Override
    public void onReceiverInfoConfirmed(ReceiverInfo info)
    {
        // do nothing
    }

}
