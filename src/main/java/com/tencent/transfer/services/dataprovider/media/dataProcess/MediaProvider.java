/*
 * Splits media files into numbered packets for sending, and rebuilds received packets into files
 * on disk, reporting progress to a registered DataListener. setMediaMd5 supplies the record list
 * that both directions rely on. The sender drains a queue copied from that list through getData,
 * which reads chunks of up to maxNum bytes and cuts them into packets. The receiver passes each
 * packet to writeBack, which buffers, merges and writes them under a unique name in the save
 * directory. Per-write results gather in mOpRetList, are handed out by getOpretData and are
 * applied on the other side by writeBackOpret; currentUploadObject and begin hold the file
 * position in both directions, so an instance tracks one direction at a time.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.transfer.services.dataprovider.media.dao.MediaFiles;
import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.model.ChangeType;
import com.tencent.transfer.services.dataprovider.model.DataPacket;
import com.tencent.transfer.services.dataprovider.model.RecordInfo;
import com.tencent.transfer.services.dataprovider.model.ResultCode;
import com.tencent.transfer.services.dataprovider.model.TransferTask;
import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataKind;
import com.tencent.transfer.services.dataprovider.access.DataListener;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.IMediaProvider;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.access.ProviderOptions;
import com.tencent.transfer.services.dataprovider.access.SyncProgress;
import com.tencent.wscl.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class MediaProvider implements IMediaProvider {
    private static final String TAG = "MediaProvider";

    /**
     * Used by writeBack to query the ActivityManager for memory info.
     */
    protected Context context = null;

    /**
     * Records still to be sent, filled from setMediaMd5's list and polled by getMedia, so it must
     * be set before the first getData call.
     */
    private Queue mUploadIdqueue = null;
    /**
     * The record being read on the sending side or written on the receiving side; InsertMediaData
     * compares its name with each incoming chunk's record to decide whether to append or start a
     * new file.
     */
    private RecordInfo currentUploadObject = null;
    private Queue mediaPiece = null; // 待上传的媒体文件按打包后队列
    private Queue downloadMediaPiece = null; // 已经下载的媒体文件打包队列
    /**
     * Full record list from setMediaMd5, searched by name key to match received packets and
     * results, and summed for the total size.
     */
    private List mNeedShiftList = null;
    /**
     * Per-write TransferTask results waiting to be collected by getOpretList.
     */
    private List mOpRetList = null;
    private DataListener mListener;
    /**
     * Counters shared by getLocalOperateDetail and getOpreteDetail, created lazily; clear and
     * cancel leave this object in place.
     */
    private SyncProgress mLocalOperateDetail;
    private boolean mIsDbReadEnd = false;
    private boolean isDataEnd = false;
    protected BaseRequest dataTransferArgs = null;
    private int currentClientFileNum = 0;
    private int currentClientFlowNumK = 0;
    /**
     * Divisor that turns byte counts into KB with integer truncation.
     */
    private int K_SIZE = 1024;
    private int currentServerFileNum = 0;
    private int currentServerFlowNumK = 0;
    /**
     * Bytes of the current file not yet packed; zero tells getMedia to move on to the next record.
     */
    private long remain = 0;
    /**
     * Packet total of the current file and the 1-based number of the last packet built, written
     * into each packet's type and length fields.
     */
    private int currentPieceNum = 0;
    private int currentPieceNo = 0;
    /**
     * Byte offset into the current file: the next read position when sending, the next write
     * position when receiving.
     */
    private long begin = 0;
    /**
     * Upper bound on bytes read per getMedia call; divided by opNum it also gives how many
     * received packets are buffered before a partial write.
     */
    private int maxNum = 0;
    private int opNum = 0;
    private int mReceivePhotoSize = 0; // 已下载的单个图片长度（字节）

    public MediaProvider(final Context context) {
        this.context = context;
    }

    /**
     * Must run before packets are received, since opNum is a divisor in constructMedia and has to
     * be non-zero by then.
     */
    @Override
    public void init(int opNum, int maxNum, BaseRequest dataAgrs) {
        this.opNum = opNum;
        this.maxNum = maxNum;
        this.dataTransferArgs = dataAgrs;
    }

    /**
     * Drops every queue, the record list and the file position, then reports code 12 to the
     * listener; the listener, mLocalOperateDetail and the init values survive, and setMediaMd5
     * must run again before getData because the upload queue is now null.
     */
    @Override
    public void clear() {
        // 清空队列
        mediaPiece = null;
        mUploadIdqueue = null;
        currentUploadObject = null;
        mediaPiece = null;
        downloadMediaPiece = null;
        mNeedShiftList = null;
        mOpRetList = null;
        currentClientFileNum = 0;
        currentClientFlowNumK = 0;
        currentServerFileNum = 0;
        currentServerFlowNumK = 0;
        mReceivePhotoSize = 0;
        isDataEnd = false;
        remain = 0;
        begin = 0;
        currentPieceNum = 0;
        currentPieceNo = 0;
        // 通知监听器
        notice(getDataCtrlType(), 12, 0, 0, getLocalOperateDetail(),
                null);
        Logger.info(TAG, "clear() call");
    }

    /**
     * Same reset as clear, differing only in the event code 13 sent to the listener.
     */
    @Override
    public void cancel() {
        // 清空队列
        mediaPiece = null;
        mUploadIdqueue = null;
        currentUploadObject = null;
        mediaPiece = null;
        downloadMediaPiece = null;
        mNeedShiftList = null;
        mOpRetList = null;
        currentClientFileNum = 0;
        currentClientFlowNumK = 0;
        currentServerFileNum = 0;
        currentServerFlowNumK = 0;
        mReceivePhotoSize = 0;
        isDataEnd = false;
        remain = 0;
        begin = 0;
        currentPieceNum = 0;
        currentPieceNo = 0;
        // 通知监听器
        notice(getDataCtrlType(), 13, 0, 0, getLocalOperateDetail(), null);
        Logger.info(TAG, "clear() call");
    }

    @Override
    public void registerListener(DataListener listener) {
        mListener = listener;
    }

    /**
     * Returns one packet per call and refills the queue from the file only when it is empty; null
     * means no packet could be built.
     */
    @Override
    public DataResponse getData(int maxlen) {
        // 取打包数据
        getMedia(maxlen);

        // 构造DataResponse对象，包含PhotoStream对象和OperationResult对象
        if (mediaPiece == null || mediaPiece.peek() == null) {
            return null;
        }
        DataPacket app = (DataPacket) mediaPiece.poll();
        OperationResult opresult = new OperationResult();
        opresult.setCode(0); // 正常
        // Example: with a 2500-byte file, length 1000 and maxNum 2000, the first call reads 2000
        // bytes and queues pieces 1 and 2, the second returns piece 2 without reading, and the
        // third reads the last 500 bytes as piece 3; with no records left isDataEnd is set, so
        // piece 3 goes out with DATA_STATUS_END.
        if (isDataEnd && mediaPiece.size() == 0) {
            opresult.setStatus(DataStatus.DATA_STATUS_END);
        } else {
            opresult.setStatus(DataStatus.DATA_STATUS_SUCC);
        }
        DataResponse data = new DataResponse();
        data.setPayload(app);
        data.setResult(opresult);
        data.setKind(DataKind.MEDIASTREAM);
        return data; // 等待上传
    }

    // 请保证lenght<媒体文件
    private void getMedia(int length) {
        // Builds new packets only when none are queued, and from a single read of at most maxNum
        // bytes, so a file larger than maxNum is packed over several calls with begin and remain
        // carrying the position.
        byte[] resource = null;

        if (mediaPiece != null && mediaPiece.size() > 0) {
            return;
        }
        // Precondition: setMediaMd5 must have set mUploadIdqueue, which is read here with no null
        // check.
        if (mUploadIdqueue.size() == 0 && remain == 0) { // 全部传输完毕
            isDataEnd = true;
            return;
        }

        // Loops so that a zero-size record, which leaves remain at 0, is passed over for the next
        // one.
        while (remain == 0 && mUploadIdqueue.peek() != null) {
            currentUploadObject = (RecordInfo) mUploadIdqueue.poll();
            if (null == currentUploadObject) {
                isDataEnd = true;
                return;
            }
            // Piece count is the size divided by the packet length, rounded up: 2500
            // bytes with length 1000 gives 2 + 1 = 3 pieces. The result is cast to short.
            currentPieceNum =
                    (short) (currentUploadObject.size / length + (currentUploadObject.size
                            % length == 0 ? 0 : 1));
            currentPieceNo = 0;
            remain = currentUploadObject.size;
            begin = 0;
        }

        // 读取待传输文件
        if (currentUploadObject != null) {
            // Reads from offset begin, capped at maxNum bytes; begin is narrowed to int here, so
            // offsets must stay within int range.
            resource = MediaFiles.readChunk(currentUploadObject.path, (int) begin,
                    (remain > maxNum ? maxNum : (int) remain));
            Logger.info(TAG, "getData entityID = " + currentUploadObject.path + ",start=" + begin
                    + ",length=" + (remain > maxNum ? maxNum : (int) remain));
        }
        // A failed or empty read abandons the current file: with remain at zero the next call
        // moves on to the next record.
        if (resource == null || resource.length == 0) {
            begin = 0;
            remain = 0;
        }

        if (mediaPiece == null) {
            mediaPiece = new LinkedList();
        }
        // 媒体文件打包
        for (int i = 0; resource != null && i < resource.length;) {
            byte[] cc;
            int packetLen = 0; // 取打包数据长度，如果剩余数据不够则取剩余数据。
            if (remain >= length) { // 剩余数据多于要求数据，取要求数据长度
                packetLen = length;
            } else { // 剩余数据少于要求数据，取剩余数据
                packetLen = (int) remain;
            }
            cc = new byte[packetLen];
            System.arraycopy(resource, i, cc, 0, packetLen);
            // Packets reuse DataPacket fields: name carries the record's name key, length the
            // 1-based piece number and type the piece total, which constructMedia compares to spot
            // the final piece.
            DataPacket packet = new DataPacket();
            packet.setName(currentUploadObject.name);
            packet.setLength(++currentPieceNo);
            packet.setType(currentPieceNum);
            packet.setPayload(cc);
            mediaPiece.offer(packet);
            i += packetLen;
            begin += packetLen;
            remain -= packetLen;
        }

        // Set once the last file's final bytes are queued, so getData can flag the packet that
        // empties the queue.
        if (mUploadIdqueue.size() == 0 && remain == 0) { // 全部已经传输完毕
            isDataEnd = true;
        }
    }

    @Override
    public DataResponse getOpretData() {
        return getOpretList(getDataCtrlType());
    }

    // 向本地文件写数据
    @Override
    public OperationResult writeBack(DataContainer obj) {
        // OperationResult返回结果
        InsertMediaData(constructMedia((DataPacket) obj.getPayload()));
        ActivityManager systemManager =
                (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
        systemManager.getMemoryInfo(minfo);
        Logger.info(TAG, "constructMedia ,availMem = " + minfo.availMem / 1024 + "K");
        OperationResult result = new OperationResult();
        result.setStatus(DataStatus.DATA_STATUS_SUCC);
        result.setCode(0);
        return result;
    }

    /**
     * Buffers each received packet and returns a merged MediaChunk only on the final piece (ready
     * true) or once maxNum / opNum packets are buffered (ready false); otherwise it returns null
     * and the packet waits. Example: with a threshold of 2 and a 3-piece file, pieces 1 and 2
     * merge into a partial chunk and piece 3 alone forms the final one.
     */
    private MediaChunk constructMedia(DataPacket PhotoStream) {
        if (PhotoStream == null) {
            return null;
        }
        if (downloadMediaPiece == null) {
            downloadMediaPiece = new LinkedList();
        }
        // 取出数据，放入队列中
        mReceivePhotoSize += PhotoStream.getPayload().length;
        // Each packet's byte count is truncated to whole KB on its own before being added, e.g. a
        // 1500-byte packet adds 1.
        currentServerFlowNumK += PhotoStream.getPayload().length / K_SIZE;
        downloadMediaPiece.offer(PhotoStream);

        MediaChunk mediaChunk = null;
        boolean ready = false;

        // 若收到的数据帧的序号等于数据帧的总数，说明已收到全部的数据文件
        if (PhotoStream.getType() == PhotoStream.getLength()) {
            Logger.info(TAG, "get media all piece MD5=" + PhotoStream.getName());
            // mReceivePhotoSize equals the sum of the buffered payload lengths, so the merged
            // array is filled exactly; it is zeroed after each merge.
            byte[] mediaFile = new byte[mReceivePhotoSize];
            int offset = 0;
            // 建立一个缓冲，将队列中的数据帧合为一帧数据
            DataPacket ObjPs = null;
            while (downloadMediaPiece.peek() != null) {
                ObjPs = (DataPacket) downloadMediaPiece.poll();
                if (ObjPs == null) {
                    mReceivePhotoSize = 0;
                    downloadMediaPiece.clear();
                    Logger.info(TAG, "downloadMediaPiece clear");
                    return null;
                }
                // 取出一帧数据
                byte[] dataObject = ObjPs.getPayload();
                System.arraycopy(dataObject, 0, mediaFile, offset, dataObject.length);
                offset += dataObject.length;
            }
            downloadMediaPiece.clear();
            ready = true;
            ObjPs = null;
            mediaChunk = new MediaChunk(this);
            // path carries the packet's name key, which InsertMediaData uses to look the record
            // up.
            mediaChunk.path = PhotoStream.getName();
            mediaChunk.data = mediaFile;
            mediaChunk.ready = ready;
            mReceivePhotoSize = 0;
        } else if (downloadMediaPiece.size() >= maxNum / opNum) {
            // 队列中已有maxNum / opNum帧数据，需要将其合并
            Logger.info(TAG, "constructMedia() get " + maxNum / opNum + " package，start No = "
                    + ((DataPacket) downloadMediaPiece.peek()).getLength());

            byte[] mediaFile = new byte[mReceivePhotoSize];
            int offset = 0;
            // 建立一个缓冲，将队列中的数据帧合为一帧数据
            DataPacket ObjPs = null;
            while (downloadMediaPiece.peek() != null) {
                ObjPs = (DataPacket) downloadMediaPiece.poll();
                if (ObjPs == null) {
                    mReceivePhotoSize = 0;
                    downloadMediaPiece.clear();
                    Logger.info(TAG, "downloadMediaPiece clear");
                    return null;
                }
                // 取出一帧数据
                byte[] dataObject = ObjPs.getPayload();
                System.arraycopy(dataObject, 0, mediaFile, offset, dataObject.length);
                offset += dataObject.length;
            }
            downloadMediaPiece.clear();
            ready = false;
            ObjPs = null;
            mediaChunk = new MediaChunk(this);
            mediaChunk.path = PhotoStream.getName();
            mediaChunk.data = mediaFile;
            mediaChunk.ready = ready;
            mReceivePhotoSize = 0;
        }
        return mediaChunk;
    }

    // 将MediaChunk写入磁盘文件
    private WriteResult InsertMediaData(MediaChunk mediaItem) {
        // A null chunk is the normal result while constructMedia is still buffering; it returns
        // here without writing or reporting.
        if (mediaItem == null) {
            return WriteResult.OTHER_ERROR;
        }
        RecordInfo mediaListItem = getMediaListItem(mediaItem.path);
        if (mediaListItem == null) {
            Logger.info(TAG, "InsertMediaData()  mediaListItem = null");
            return WriteResult.OTHER_ERROR;
        }

        // 得到数据保存的文件名
        String saveFilePath = fileNameOf(mediaListItem.uri);
        if (saveFilePath == null) {
            Logger.info(TAG, "InsertMediaData()  invalid file name");
            return WriteResult.OTHER_ERROR;
        }
        boolean writeResult = false;
        Logger.info(TAG, "InsertMediaData entityID = " + mediaListItem.kind + ",start=" + begin
                + ",length=" + mediaItem.data.length);
        // 将数据保存到媒体文件
        if (mediaItem.ready) {
            // A ready chunk for the record already being written is its tail: it goes at begin
            // into the file named by kind, and the position is cleared.
            if (currentUploadObject != null && currentUploadObject.name.equals(mediaListItem.name)) {
                writeResult = MediaFiles.writeChunk(getSavePath() + currentUploadObject.kind,
                        begin, mediaItem.data.length, mediaItem.data);
                currentUploadObject = null;
                begin = 0;
            } else { // 第一帧数据，并且全部完成
                // A ready chunk with no write in progress for this record holds the whole file, so
                // it starts at offset 0 under a new unique name.
                begin = 0;
                String newName = findUniqueName(getSavePath(), saveFilePath);
                mediaListItem.kind = newName;
                writeResult = MediaFiles.writeChunk(getSavePath() + newName,
                        begin, mediaItem.data.length, mediaItem.data);
                currentUploadObject = null;
            }
        } else {
            // A non-ready chunk either continues or starts a file; in both cases
            // currentUploadObject is left on this record and begin moves past the bytes written,
            // so the next chunk appends.
            if (currentUploadObject != null && currentUploadObject.name.equals(mediaListItem.name)) {
                writeResult = MediaFiles.writeChunk(getSavePath() + currentUploadObject.kind,
                        begin, mediaItem.data.length, mediaItem.data);
                currentUploadObject = mediaListItem;
                begin += mediaItem.data.length;
            } else { // 第一帧数据，但还有一帧以上的数据未完成
                begin = 0;
                String newName = findUniqueName(getSavePath(), saveFilePath);
                mediaListItem.kind = newName;
                writeResult = MediaFiles.writeChunk(getSavePath() + newName,
                        begin, mediaItem.data.length, mediaItem.data);
                currentUploadObject = mediaListItem;
                begin += mediaItem.data.length;
            }
        }
        // Reports code 4 with received KB so far against the total KB of all records.
        notice(getDataCtrlType(), 4, currentServerFlowNumK,
                (int) getTotalFlowK(), null, mediaListItem.uri);
        // The write outcome goes into the result queue; the method itself returns DATA_WRITE_SUCC
        // once it gets this far.
        generalOpret(writeResult, mediaListItem, mediaItem.data.length, mediaItem.ready);
        return WriteResult.DATA_WRITE_SUCC;
    }

    /**
     * Keeps only the last name element of a path, e.g. "music/a.mp3" gives "a.mp3", and returns
     * null for null, empty, "." or ".." so InsertMediaData can reject the record.
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        String result = new File(name).getName();
        if (result.length() == 0 || result.equals(".") || result.equals("..")) {
            return null;
        }
        return result;
    }

    /**
     * Returns name unchanged if it is free under path, otherwise tries numbered variants built
     * from the original base name, e.g. "a.mp3", then "a(1).mp3", then "a(2).mp3", until one does
     * not exist; the number is never stacked onto an earlier variant.
     */
    private String findUniqueName(String path, String name) {
        int i = 1;
        boolean exist = false;
        String result = name;
        while (!exist) {
            if (MediaFiles.fileExists(path + result)) {
                // 如果目录下有同名文件，则myapp修改为myapp(1)。
                // 如果myapp(1)存在，再用myapp(2)
                // 如果myapp(n)存在，再用myapp(n+1)
                result =
                        MediaFiles.getBaseName(name) + "(" + i + ")" + "."
                                + MediaFiles.getExtension(name);
                i++;
            } else {
                exist = true;
            }
        }
        return result;
    }

    /**
     * Forwards an event only when a listener is registered; events raised before registerListener
     * are dropped.
     */
    protected void notice(DataType type, int code, int progress, int count, Object data,
            String message) {
        if (mListener != null) {
            mListener.onDataEvent(type, code, progress, count, data, message);
        }
    }

    /**
     * Queues one TransferTask per written chunk, reusing its fields: total carries the change
     * type, path the name key, progress the result code, speed the byte count and finished the
     * ready flag. The local counters change only for a finished file: position rises on success
     * and remaining grows by the file's size in KB.
     */
    private void generalOpret(boolean writeResult, RecordInfo mediaItem, int length,
            boolean ready) {
        if (mediaItem == null) {
            return;
        }
        if (mOpRetList == null) {
            mOpRetList = new ArrayList();

        }
        TransferTask t = new TransferTask();
        t.setTotal(ChangeType.ADD.getCode());
        t.setPath(mediaItem.name);
        if (writeResult) {
            t.setProgress(ResultCode.SUCC.getCode());
        } else {
            t.setProgress(ResultCode.FAIL.getCode());
        }
        t.setSpeed(length);
        t.setFinished(ready);
        mOpRetList.add(t);
        if (ready) {
            SyncProgress detail = getLocalOperateDetail();
            if (t.getTotal() == ChangeType.ADD.getCode()) {
                if (t.getProgress() == ResultCode.SUCC.getCode()) {
                    Logger.info(TAG, "generalOpret getLocalOperateDetail add count = "
                            + detail.getPosition());
                    detail.setPosition(detail.getPosition() + 1);
                }
            } else if (t.getTotal() == ChangeType.MDF.getCode()) {
                if (t.getProgress() == ResultCode.SUCC.getCode()) { // 完成
                    detail.setLength(detail.getLength() + 1);
                }
            } else if (t.getTotal() == ChangeType.REPEAT.getCode()) {
                if (t.getProgress() == ResultCode.SUCC.getCode()) { // 完成
                    detail.setSpeed(detail.getSpeed() + 1);
                }
            }
            // The cast narrows size to int before the division, e.g. a 3000-byte file adds 2.
            detail.setRemaining(detail.getRemaining() + (int) mediaItem.size / K_SIZE);
        }
    }

    /**
     * Hands out all queued results and empties the queue, so each result is returned once; with
     * none queued the response carries only an empty OperationResult and no payload.
     */
    protected DataResponse getOpretList(DataType type) {
        if (mOpRetList == null || mOpRetList.size() == 0) {
            DataResponse data = new DataResponse();
            data.setResult(new OperationResult());
            return data;
        }

        BatchResult datas = new BatchResult();
        List items = new ArrayList();
        Iterator i = mOpRetList.iterator();
        while (i.hasNext()) {
            items.add(i.next());
        }
        mOpRetList.clear();
        datas.setItems(items);
        DataResponse data = new DataResponse();
        data.setPayload(datas);
        data.setResult(new OperationResult());
        return data;
    }

    /**
     * Applies a result batch from the peer: each entry adds its byte count in KB to the sent-data
     * counter and raises a code 10 event, and entries marked finished update the shared counters
     * the way generalOpret does on the receiving side. Null or empty input still returns success.
     */
    protected OperationResult writeOpret(DataType type, DataContainer pdata) {
        OperationResult result = new OperationResult();
        result.setStatus(DataStatus.DATA_STATUS_SUCC);
        if (pdata == null) {
            return result;
        }
        BatchResult datas = (BatchResult) pdata.getPayload();
        if (datas == null) {
            return result;
        }
        List items = datas.getItems();
        if (items == null || items.size() == 0) {
            return result;
        }
        for (int i = 0; i < items.size(); i++) {
            TransferTask t = (TransferTask) items.get(i);
            if (t == null) {
                continue;
            }
            currentClientFlowNumK += t.getSpeed() / K_SIZE;
            RecordInfo mediaItem = getMediaListItem(t.getPath());
            // The message falls back to an empty string when the name key matches no record.
            String uri = "";
            if (mediaItem != null) {
                uri = mediaItem.uri;
            }
            notice(type, 10, currentClientFlowNumK, (int) getTotalFlowK(), null,
                    uri);
            if (t.getFinished()) {
                mediaItem = getMediaListItem(t.getPath());
                currentClientFileNum += items.size();
                SyncProgress detail = getOpreteDetail();
                if (t.getTotal() == ChangeType.ADD.getCode()) {
                    if (t.getProgress() == ResultCode.SUCC.getCode()) {
                        detail.setPosition(detail.getPosition() + 1);
                        Logger.info(TAG, "writeOpret LocalOperateDetail add count = "
                                + detail.getPosition());
                    }
                } else if (t.getTotal() == ChangeType.MDF.getCode()) {
                    if (t.getProgress() == ResultCode.SUCC.getCode()) { // 完成
                        detail.setLength(detail.getLength() + 1);
                    }
                } else if (t.getTotal() == ChangeType.REPEAT.getCode()) {
                    if (t.getProgress() == ResultCode.SUCC.getCode()) { // 完成
                        detail.setSpeed(detail.getSpeed() + 1);
                    }
                }
                if (mediaItem != null) {
                    detail.setRemaining(detail.getRemaining() + (int) mediaItem.size / K_SIZE);
                }
            }
            result.setStatus(DataStatus.DATA_STATUS_SUCC);
        }
        return result;
    }

    /**
     * Recomputed from the record list on every call: sums all record sizes, then converts to KB,
     * e.g. files of 3000 and 2000 bytes give 4.
     */
    private long getTotalFlowK() {
        long result = 0;
        if (mNeedShiftList != null && mNeedShiftList.size() > 0) {
            Iterator it = mNeedShiftList.iterator();
            RecordInfo t = null;
            while (it.hasNext()) {
                t = (RecordInfo) it.next();
                // 数据长度
                result += t.size;
            }
            t = null;
        }
        return result / K_SIZE;
    }

    /**
     * Returns the same lazily created object as getLocalOperateDetail, so sender and receiver
     * counters land in one SyncProgress.
     */
    private SyncProgress getOpreteDetail() {
        if (mLocalOperateDetail == null) {
            mLocalOperateDetail = new SyncProgress();
        }
        return mLocalOperateDetail;
    }

    /**
     * A non-empty label from ProviderOptions overrides the subclass default; callers append file
     * names directly, so the returned path must carry its own trailing separator.
     */
    private String getSavePath() {
        if (dataTransferArgs != null && dataTransferArgs instanceof ProviderOptions) {
            String customizedPath = ((ProviderOptions) dataTransferArgs).label;
            if (customizedPath != null && customizedPath.length() != 0) {
                return customizedPath;
            }
        }
        return getDefaultSavePath();
    }

    protected abstract String getDefaultSavePath();

    /**
     * Linear search by name key; the first match wins if names repeat, and null comes back before
     * setMediaMd5 has run or when nothing matches.
     */
    private RecordInfo getMediaListItem(String md5) {
        if (mNeedShiftList != null) {
            Iterator it = mNeedShiftList.iterator();
            while (it.hasNext()) {
                RecordInfo t = (RecordInfo) it.next();
                if (t.name.equals(md5)) {
                    return t;
                }
            }
        }
        return null;
    }

    @Override
    public OperationResult writeBackOpret(DataContainer pdata) {
        return writeOpret(getDataCtrlType(), pdata);
    }

    @Override
    public SyncProgress getLocalOperateDetail() {
        if (mLocalOperateDetail == null) {
            mLocalOperateDetail = new SyncProgress();
        }
        return mLocalOperateDetail;
    }

    public boolean isDbReadEnd() {
        return mIsDbReadEnd;
    }

    private void setIsDbReadEnd(boolean isDbReadEnd) {
        mIsDbReadEnd = isDbReadEnd;
    }

    /**
     * The given list is kept by reference as the record list and copied into a new upload queue,
     * and its size becomes the counters' end offset; a null or empty list yields empty collections
     * and leaves the end offset unchanged.
     */
    @Override
    public void setMediaMd5(List list) {
        if (list == null || list.size() == 0) {
            mNeedShiftList = new ArrayList();
            mUploadIdqueue = new LinkedList();
        } else {
            Logger.info(TAG, "setMediaMd5() count = " + list.size());
            mNeedShiftList = list;
            mUploadIdqueue = new LinkedList();
            mUploadIdqueue.addAll(mNeedShiftList);
            getOpreteDetail().setEndOffset(mNeedShiftList.size());
        }
    }
}
