package com.tencent.transfer.services.transfer.session;

/**
 * 封装收发包操作。
 */
public interface SubModelNet {

    /**
     * 发送数据包。
     *
     * @param pack 数据包。
     *
     * @return 是否发送成功。"true"表示发送成功，“false”表示发送失败。
     */
    public boolean sendPack(TransferPacket pack);

    /**
     * 获取接收的数据包。
     *
     * @return TransferPacket
     */
    public TransferPacket pollRecvPack();

    /**
     * 阻塞获取收到的数据包。
     */
    public TransferPacket blockingPollRecvPack();

    /**
     * 重传收发包。
     *
     * @param startSeqNum 起始包。
     *
     * @return 重传包的数目。
     */
    public int reSendPack(int startSeqNum);

    /**
     * 收到的数据包的回应确认。
     *
     * @param seq 数据包的序号。
     *
     * @return 数据包的个数。
     */
    public int packageRecvAck(int seq);

    /**
     * 获取未确认的数据包的个数
     *
     * @return 未确认的数据包的个数
     */
    public int getUnconfirmedCount();

    /**
     * In BaseSubModelNet this counts received packs not yet polled, not unconfirmed sends.
     */
    public int getPendingCount();

    /**
     * 是否有数据传输?
     */
    public boolean isBusy();

    /**
     * 是否准备好?
     */
    public boolean isReady();

    public void setConnected(boolean connected);

    /**
     * In BaseSubModelNet this also drops packs still awaiting acknowledgement, so they can no
     * longer be resent.
     */
    public void reset();

}
