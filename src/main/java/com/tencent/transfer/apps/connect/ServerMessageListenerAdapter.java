package com.tencent.transfer.apps.connect;

import com.tencent.transfer.background.httpserver.HttpServerBackListener;
import protocol.CloseInfo;
import protocol.NewFilesInfo;

/**
 * Stubs ask-to-send and close requests. Subclasses handle only the remaining server events.
 */
public abstract class ServerMessageListenerAdapter implements
        HttpServerBackListener
{

    @Override
    public void onAskToSendRequest(NewFilesInfo newFiles)
    {
        // do nothing
    }

    @Override
    public void onCloseRequest(CloseInfo closeInfo)
    {
        // do nothing
    }

}
