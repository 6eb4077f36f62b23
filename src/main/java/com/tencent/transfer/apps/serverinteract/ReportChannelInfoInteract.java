/*
 * Reports the release channel id to the main server through the command encoder, under function
 * reportChannelInfo and key channelinfo.
 */
package com.tencent.transfer.apps.serverinteract;

import com.tencent.transfer.tool.ReleaseConfig;

public class ReportChannelInfoInteract extends ServerCmdInteract {
    @Override
    protected String getFuncName() {
        return "reportChannelInfo";
    }

    @Override
    protected String getParamKey() {
        return "channelinfo";
    }

    @Override
    protected String getServerUrl() {
        return ServerUrls.getMainUrl();
    }

    public void requestChannelInfo() {
        // No callback is given, so the handler discards the outcome.
        sendRequestAsync(
                new ChannelInfoRequest(String.valueOf(ReleaseConfig.getChannelId())), null);
    }

}
