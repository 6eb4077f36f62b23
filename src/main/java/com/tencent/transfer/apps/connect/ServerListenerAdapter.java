/*
 * Lets a HttpServerBackListener subclass ignore receiver-info, exit, accept and
 * receiver-info-confirmed requests by default through empty bodies; interface methods not
 * implemented here remain abstract for the subclass to supply.
 */
package com.tencent.transfer.apps.connect;

import com.tencent.transfer.background.httpserver.HttpServerBackListener;
import protocol.AcceptRequest;
import protocol.ExitInfo;
import protocol.ReceiverInfoRequest;

public abstract class ServerListenerAdapter implements HttpServerBackListener
{

    @Override
    public void onReceiverInfoRequest(ReceiverInfoRequest info)
    {
        // do nothing
    }

    @Override
    public void onExitRequest(ExitInfo newChannel)
    {
        // do nothing
    }

    @Override
    public void onAcceptRequest(AcceptRequest acceptInfo)
    {
        // do nothing
    }

    @Override
    public void onReceiverInfoConfirmed(ReceiverInfoRequest info)
    {
        // do nothing
    }

}
