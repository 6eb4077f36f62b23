/*
 * Empty defaults for the ask-to-send and close requests of HttpServerBackListener, so a subclass
 * overrides only those it needs and implements the rest.
 */
package com.tencent.transfer.apps.connect;

import com.tencent.transfer.background.httpserver.HttpServerBackListener;
import protocol.CloseApRequest;
import protocol.AskToSendRequest;

public abstract class ServerMessageListenerAdapter implements
        HttpServerBackListener
{

    @Override
    public void onAskToSendRequest(AskToSendRequest newFiles)
    {
        // do nothing
    }

    @Override
    public void onCloseRequest(CloseApRequest closeInfo)
    {
        // do nothing
    }

}
