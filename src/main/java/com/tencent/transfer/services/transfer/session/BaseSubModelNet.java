/*
 * Frames outgoing packets with a one-byte flag, holds sent packets until they are acknowledged,
 * and orders incoming ones for the reader; subclasses supply the raw send. sendPack queues the
 * pack for confirmation, prefixes 1 or 0 from isReady() and calls send. packageRecvAck drops
 * queued packs whose getType() is at or below the acked number, and reSendPack sends again those
 * at or above a start number. addRecvPack turns the flag byte back into isReady() and offers the
 * pack to a blocking queue; both poll methods drain that queue into a list that keeps non-ready
 * packs ahead of ready ones, then take its head.
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.services.socketdelegate.ConnectEvent;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.TimedQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

abstract class BaseSubModelNet implements SubModelNet {
    private static final String TAG = "BaseSubModelNet";

    /**
     * Seconds that scheduleReceive waits for a first packet, and only when nothing at all is
     * pending.
     */
    private static final int POLL_WAITING_TIMEOUT = 3;

    /**
     * Filled by addRecvPack and drained by the poll methods; it is the only one of the three
     * packet queues built on a thread-safe type.
     */
    private LinkedBlockingQueue mReceiveQueue = new LinkedBlockingQueue();

    /**
     * Kept ordered so that every non-ready pack comes before the first ready pack; its head is the
     * next pack handed to the reader.
     */
    private List mWaitingProcessQueue = new LinkedList();

    /**
     * Sent packs in send order; entries leave only through packageRecvAck or clearAll, so
     * resending does not remove them.
     */
    private Queue mWaitingConfirmQueue = new LinkedList();

    /**
     * Holds the ConnectEvent that ReconnListener offers, for getSocketDelegate to pick up.
     */
    protected TimedQueue mConnectionHolder = new TimedQueue();

    protected ReconnListener mReconnListener = null;

    /**
     * Volatile, so a value written by setConnected on one thread is visible to isConnected on
     * another.
     */
    protected volatile boolean mConnected = false;

    /**
     * 发送具体实现
     */
    protected abstract boolean send(byte[] content);

    /**
     * 发送数据包。
     *
     * @param pack 数据包。
     *
     * @return 是否发送成功。"true"表示发送成功，“false”表示发送失败。
     */
    @Override
    public boolean sendPack(TransferPacket pack) {
        // A null pack is neither queued nor sent.
        if (null == pack) {
            return false;
        }
        // Queued before sending, so a pack whose send fails is still there for reSendPack.
        addToWaitingConfirmQueue(pack);
        return sendPackage(pack);
    }

    private boolean sendPackage(TransferPacket packageData) {
        boolean bRet = false;

        // For a pack with null or empty data this is null, and that null is passed to send as is.
        byte[] sendBuff = buildSendBytes(packageData);

        bRet = send(sendBuff);

        return bRet;
    }

    private byte[] buildSendBytes(TransferPacket packageData) {
        if (null == packageData) {
            return null;
        }
        byte[] content = packageData.getData();
        if (null == content || 0 >= content.length) {
            return null;
        }

        // One extra leading byte carries the flag: 10 bytes of data become an 11-byte frame, with
        // the flag at index 0 and the data at 1 to 10.
        byte[] dest1 = new byte[content.length + 1];
        Logger.v(TAG, "constructPackToSend original len:" + content.length);

        // mark if it is data pack
        boolean isData = packageData.isReady();
        Logger.v(TAG, "constructPackToSend dest1 len:" + dest1.length);

        // restoreRecvData reads this same byte back on the receiving side, so the two methods must
        // agree on 1 and 0.
        dest1[0] = (true == isData ? (byte)1 : (byte)0);
        System.arraycopy(content, 0, dest1, 1, content.length);
        Logger.v(TAG, "constructPackToSend dest2 len:" + dest1.length);
        return dest1;
    }

    @Override
    public int reSendPack(int startPackSeqNo) {
        // A negative start resends nothing and returns 0.
        if (startPackSeqNo < 0) { return 0; }
        Logger.i(TAG, "reSendPack() startPackSeqNo = " + startPackSeqNo);
        return doReSend(mWaitingConfirmQueue, startPackSeqNo);
    }

    private int doReSend(Queue waitingQueue, int startSeqNo) {
        if (null == waitingQueue || waitingQueue.size() <= 0) { return 0; }
        Logger.i(TAG, "doReSend waitingQueue size = " + waitingQueue.size() + " startSeqNo: "
                + startSeqNo);

        int count = 0;
        boolean sent = false;
        Iterator<TransferPacket> iter = waitingQueue.iterator();
        TransferPacket packageData = null;
        int seqNo;
        while (iter.hasNext()) {
            packageData = iter.next();
            if (null == packageData) { return 0; }

            // getType() serves as the sequence number, and only packs at or above the start are
            // sent: a queue holding 3, 4 and 5 with start 4 sends 4 and 5.
            seqNo = packageData.getType();
            Logger.i(TAG, "doReSend packageData.seqNo = " + seqNo);

            if (seqNo >= startSeqNo) {
                sent = sendPackage(packageData);
            }

            if (true == sent) {
                ++count;
            }
        }
        Logger.i(TAG, "doReSend resend count:" + count);
        return count;
    }

    /**
     * 收到seqNo号数据包的确认，删除之前的数据包
     * 
     * @param seqNo
     */
    @Override
    public int packageRecvAck(int seqNo) {
        Logger.i(TAG, "packageRecvAck seqNo:" + seqNo);
        // Matches are collected first and removed in a second pass, because removing from the
        // LinkedList while its iterator is open would throw ConcurrentModificationException.
        List<TransferPacket> deleteList = new ArrayList<TransferPacket>();
        Iterator<TransferPacket> iter = mWaitingConfirmQueue.iterator();
        while (iter.hasNext()) {
            TransferPacket data = iter.next();
            if (null == data) {
                continue;
            }
            // The ack is cumulative: for a queue holding 3, 4 and 5, an ack of 4 removes 3 and 4
            // and returns 2.
            if (data.getType() <= seqNo) {
                deleteList.add(data);
            }
        }
        int nDeletedCount = 0;
        Iterator<TransferPacket> iter2 = deleteList.iterator();
        while (iter2.hasNext()) {
            TransferPacket data = iter2.next();
            if (null == data) {
                continue;
            }
            if (mWaitingConfirmQueue.remove(data)) {
                ++nDeletedCount;
            }
            data = null;
        }
        deleteList.clear();
        deleteList = null;
        return nDeletedCount;
    }

    /**
     * 获取接收的数据包。
     *
     * @return TransferPacket
     */
    @Override
    public TransferPacket pollRecvPack() {
        Logger.i(TAG, "pollRecvPack mWaitingProcessPackQueue size:"
                + mWaitingProcessQueue.size());
        // Moves everything currently received into the ordered list without waiting; the result is
        // null when both are empty.
        pollAllToWaiting(mReceiveQueue, mWaitingProcessQueue);
        return takeFirst(mWaitingProcessQueue);
    }

    /**
     * 阻塞获取收到的数据包。
     */
    @Override
    public TransferPacket blockingPollRecvPack() {
        Logger.i(TAG, "blockingPollRecvPack mWaitingProcessPackQueue size:"
                + mWaitingProcessQueue.size());
        // Can block the caller for up to POLL_WAITING_TIMEOUT seconds when nothing is pending.
        scheduleReceive(mReceiveQueue, mWaitingProcessQueue);
        return takeFirst(mWaitingProcessQueue);
    }

    private void scheduleReceive(LinkedBlockingQueue recvQueue, List waitingQueue) {
        TransferPacket recvPackage = null;
        int nWaitingSize = waitingQueue.size();
        int nRecvSize = recvQueue.size();
        Logger.i(TAG, "lost blockingSchedule waitingSize:" + nWaitingSize
                + " recvSize:" + nRecvSize);
        // Waits only when both queues are empty; if anything is already buffered, it takes what is
        // there at once so that the buffered pack is not delayed.
        if (0 == nWaitingSize && 0 == nRecvSize) {
            try {
                // poll first package
                recvPackage = (TransferPacket)recvQueue.poll(POLL_WAITING_TIMEOUT,
                        TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.e(TAG, "lost blockingSchedule InterruptedException:" + e.toString());
                // On interrupt nothing is moved, so the following takeFirst returns null when the
                // list is empty.
                return;
            }
        } else {
            recvPackage = (TransferPacket)recvQueue.poll();
        }
        // After the first pack arrives, the loop also drains every other pack already in the
        // receive queue.
        do {
            if (null == recvPackage) {
                Logger.i(TAG, "lost blockingSchedule recvPackage null");
                return;
            }

            insertByPriority(waitingQueue, recvPackage);
            // poll next package
            recvPackage = (TransferPacket)recvQueue.poll();
        } while (null != recvPackage);
    }

    private void pollAllToWaiting(LinkedBlockingQueue recvQueue, List waitingQueue) {
        TransferPacket recvPackage = (TransferPacket)recvQueue.poll();
        while (true) {
            if (null == recvPackage) { return; }
            insertByPriority(waitingQueue, recvPackage);
            recvPackage = (TransferPacket)recvQueue.poll();
        }
    }

    /**
     * 接收数据：还原数据包后放入接收队列
     */
    boolean addRecvPack(TransferPacket packageData) {
        // The result of restoreRecvData is ignored, so a pack whose state is not EStateNone or
        // whose first byte is neither 0 nor 1 is queued with its data unchanged.
        restoreRecvData(packageData);
        return mReceiveQueue.offer(packageData);
    }

    private boolean insertByPriority(List waitingQueue, TransferPacket packageData) {
        if (null == packageData || null == waitingQueue) {
            return false;
        }
        int i = 0;
        // Ready packs go to the tail in arrival order.
        if (packageData.isReady()) {
            Logger.i(TAG, "lost insertToWaitProcessWithCmdPriority data pack");
            return waitingQueue.add(packageData);
        }
        // Counts the leading non-ready packs so the new one lands after them but before the first
        // ready pack: for [C1, D1, D2], a new C2 gives i = 1 and the list becomes [C1, C2, D1,
        // D2].
        Iterator<TransferPacket> iter = waitingQueue.iterator();
        while (iter.hasNext()) {
            TransferPacket data = iter.next();
            // A null entry also ends the count, and the insert happens at that position.
            if (null == data) {
                break;
            }
            if (data.isReady()) {
                break;
            } else {
                ++i;
            }
        }
        Logger.i(TAG,
                "lost insertToWaitProcessWithCmdPriority cmd pack:" + i);
        waitingQueue.add(i, packageData);
        return true;
    }

    private boolean restoreRecvData(TransferPacket packageData) {
        if (null == packageData) {
            return false;
        }
        boolean bRet = false;
        byte[] content = packageData.getData();
        // Only packs in state EStateNone that have non-empty data are unwrapped.
        if (TransferState.EStateNone == packageData.getState()
                && null != content && content.length > 0) {
            Logger.v(TAG, "analysisAndRestoreRecvData orig len:" + content.length);

            bRet = true;
            boolean isData = true;
            // Flag 1 sets ready and 0 clears it; any other value leaves the pack untouched, and
            // the method returns false.
            if ((byte)1 == content[0]) {
                isData = true;
            } else if ((byte)0 == content[0]) {
                isData = false;
            } else {
                bRet = false;
            }

            if (bRet) {
                // 分配新的buff
                byte[] dest = new byte[content.length - 1];
                Logger.v(TAG, "analysisAndRestoreRecvData dest1 len:" + dest.length);

                packageData.setReady(isData);
                // 回退数据(去掉第一个标示位)
                System.arraycopy(content, 1, dest, 0, content.length - 1);

                Logger.v(TAG, "analysisAndRestoreRecvData dest2 len:" + dest.length);

                packageData.setData(dest);
            }
        }
        return bRet;
    }

    /**
     * Removes and returns the head, or null when the list is empty.
     */
    private TransferPacket takeFirst(List queue) {
        if (null != queue && queue.size() > 0) {
            Object obj = queue.remove(0);
            return (TransferPacket)obj;
        }
        return null;
    }

    /**
     * 加入待确认的队列
     */
    private boolean addToWaitingConfirmQueue(TransferPacket packageData) {
        Logger.i(TAG, "pack.isDataPack() = " + packageData.isReady() + "pack.getSeqNo() = "
                + packageData.getType());
        // A pack that is neither ready nor acked is not queued, so it can never be resent or
        // removed by an ack; sendPack sends it anyway and ignores this result.
        if (false == packageData.isReady() && false == packageData.isAcked()) { return false; }
        Logger.i(TAG, "addToWaitingConfirmeQueue() add seqNo = "
                + packageData.getType());
        return mWaitingConfirmQueue.offer(packageData);
    }

    ConnectEvent getSocketDelegate() {
        // Returns null when the holder yields nothing; otherwise the result is cast to
        // ConnectEvent.
        Object ret = mConnectionHolder.poll();
        if (null == ret) {
            return null;
        }
        return (ConnectEvent)ret;
    }

    @Override
    public int getPendingCount() {
        // Counts received packs not yet taken, whether still in the receive queue or already
        // ordered; packs waiting for confirmation are not counted.
        int waitingSize = 0;
        int recvSize = 0;
        if (null != mWaitingProcessQueue) {
            waitingSize = mWaitingProcessQueue.size();
        }

        if (null != mReceiveQueue) {
            recvSize = mReceiveQueue.size();
        }
        return waitingSize + recvSize;
    }

    @Override
    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    protected boolean isConnected() {
        return mConnected;
    }

    @Override
    public void reset() {
        clearAll();
    }

    private void clearAll() {
        // Empties all three packet queues and the connection holder.
        mReceiveQueue.clear();

        mWaitingConfirmQueue.clear();
        mWaitingProcessQueue.clear();
        mConnectionHolder.clear();
    }

    /**
     * Unlike clearAll, this keeps mWaitingConfirmQueue, so packs sent but not yet acknowledged
     * stay available to reSendPack.
     */
    void clearReceive() {
        mReceiveQueue.clear();
        mWaitingProcessQueue.clear();
        mConnectionHolder.clear();
    }

}
