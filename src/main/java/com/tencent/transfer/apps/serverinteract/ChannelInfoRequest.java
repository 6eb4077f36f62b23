/*
 * Request data for the channel report; it sends one ChannelInfo carrying the given channel id in
 * place of the client-version list.
 */
package com.tencent.transfer.apps.serverinteract;

import BELNONOR.ChannelInfo;

public class ChannelInfoRequest extends ClientRequestParams {
    private String channelId = null;

    public ChannelInfoRequest(int clientId) {
        super(clientId);
    }

    /**
     * Chains to the int constructor with 0, which buildClientVersionInfo below never reads.
     */
    public ChannelInfoRequest(String channelId) {
        this(0);
        this.channelId = channelId;
    }

    @Override
    public Object buildClientVersionInfo() {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.product = 31;
        channelInfo.id = this.channelId;
        return channelInfo;
    }
}
