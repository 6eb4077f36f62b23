package com.tencent.transfer.services.socketdelegate;

/**
 * 数据监听
 *
 */
public interface DataListener
{
    /**
     * 服务端收到消息回调
     * @param evt 消息体
     */
    public void onServerData(DataEvent evt);

    /**
     * client收到消息回调
     * @param evt 消息体
     */
    public void onClientData(DataEvent evt);
}
