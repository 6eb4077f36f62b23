/*
 * Moves contact head photos as a byte stream, one piece per call. On the sending side,
 * setPhotoMd5IdMap supplies a queue of photo ids. catchData reads the next photo that has data,
 * toPiece splits it into numbered DataPacket pieces named by the photo's MD5, and getSendData
 * hands out one piece per call until both queues are empty. On the receiving side, writeBack feeds
 * pieces to constructPhoto, which joins them once the last piece arrives, and updatePhoto stores
 * the bytes under the MD5, logs a TransferTask and reports progress. Receive state lives in
 * mQueuePhotoReceive and mReceivePhotoSize, so one photo's pieces must all arrive before the next
 * photo starts.
 */
package com.tencent.transfer.services.dataprovider.dataProcess;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.model.ChangeType;
import com.tencent.transfer.services.dataprovider.model.DataPacket;
import com.tencent.transfer.services.dataprovider.model.ResultCode;
import com.tencent.transfer.services.dataprovider.model.TransferTask;
import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataListener;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.IHeadPhotoDataProvider;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.access.SyncProgress;
import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.dataprovider.dao.contact.SYSContactDao;
import com.tencent.transfer.services.localdata.LocalBackupProcess;
import com.tencent.transfer.services.sync.callback.DataStore;
import com.tencent.wscl.common.Md5Util;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PhotoDataProvider implements IHeadPhotoDataProvider {

    private static final DataType mDataType = DataType.DATA_TRANS_STREAM_HEAD;

    private static final int MAX_BATCH_NUM = 1;

    /**
     * Contact store from the factory, used here only to read photo bytes by id.
     */
    private SYSContactDao mDao = null;

    /**
     * Pieces of the photo currently being sent; catchData refills it only when it is empty.
     */
    private Queue mQueuePhotoSend;
    
    /**
     * Pieces of the photo currently being received, in arrival order; emptied when the photo is
     * joined or dropped.
     */
    private Queue mQueuePhotoReceive;

    // 头像size
    private int mReceivePhotoSize = 0;

    private DataListener mIDataListener = null;

    private DataStatus mStatus = DataStatus.DATA_STATUS_SUCC;

    /**
     * Holds the caller's queue itself, so catchData's polling shrinks the list that was passed in.
     */
    private Queue mQueueReadOrWritePhotoId;

    private static final String TAG = "PhotoDataProvider";

    private DataStore mILocalDataBackupProcess;

    /**
     * Running count of operation entries received through writeBackOpret.
     */
    private int mCurrentReceiveOpretNum = 0;
    
    /* 需要遍历的头像key的数量 */
    private int mNeedReadOrWriteNum = 0;
    /**
     * Running count of joined photos passed to the backup store.
     */
    private int mCurrentWritePhotoNum = 0;
    
    /**
     * Pending TransferTask entries, handed out and cleared by getOpretData.
     */
    private List mOpretList;
    
    private List mNeedAddList;
    
    
    public PhotoDataProvider(Context context) {
        // The cast requires the factory to return a SYSContactDao for this argument.
        mDao = (SYSContactDao) DataDaoFactory.getDataDao(0, context);
    }
    
    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    public void init(int totalEntity, int maxTransaferEntity, BaseRequest arg) {

    }

    @Override
    public void registerListener(DataListener l) {
        this.mIDataListener = l;
    }

    @Override
    public void setPhotoMd5IdMap(LinkedList md5IdQueue) {
        mQueueReadOrWritePhotoId = md5IdQueue;
        // This size is the total in both the send-side and receive-side progress notices.
        mNeedReadOrWriteNum = mQueueReadOrWritePhotoId.size();

    }

    @Override
    public DataResponse getData(int maxTransaferEntity) {
        Logger.info(TAG, "getData() size = " + maxTransaferEntity);
        // maxTransaferEntity is used as the byte size of each piece, not as a count of records.
        catchData(maxTransaferEntity);
        DataResponse result = getSendData();
        return result;
    }

    @Override
    public DataResponse getOpretData() {
        Logger.info(TAG, "getOpretList");
        // With no pending entries, returns a response with a fresh result and no payload.
        if (mOpretList == null || mOpretList.size() == 0) {
            DataResponse result = new DataResponse();
            OperationResult ret = new OperationResult();
            result.setResult(ret);
            return result;
        }
        BatchResult dataBatch = new BatchResult();
        List opreteBatch = new ArrayList();
        // Copies the entries into a new list and then clears the pending list, so each entry is
        // reported once.
        for (Object opre : mOpretList) {
            opreteBatch.add(opre);
        }
        mOpretList.clear();
        dataBatch.setItems(opreteBatch);

        DataResponse dataResponse = new DataResponse();
        dataResponse.setPayload(dataBatch);
        dataResponse.setResult(new OperationResult());
        return dataResponse;
    }

    @Override
    public OperationResult writeBack(DataContainer modifyData) {
        Logger.info(TAG, "writeBack()");
        if (modifyData == null || modifyData.getPayload() == null) {
            Logger.info(TAG, "writeBack() data == null");
            OperationResult ret = new OperationResult();
            ret.setStatus(DataStatus.DATA_STATUS_ERROR);
            return ret;
        }
        // A piece that is not the last of its photo yields null, which updatePhoto ignores; the
        // call still reports success.
        PhotoItem pItem = constructPhoto((DataPacket) modifyData.getPayload());
        updatePhoto(pItem);
        OperationResult ret = new OperationResult();
        ret.setStatus(DataStatus.DATA_STATUS_SUCC);
        return ret;

    }

    @Override
    public OperationResult writeBackOpret(DataContainer opreteData) {
        OperationResult ret = new OperationResult();
        ret.setStatus(DataStatus.DATA_STATUS_SUCC);
        if(opreteData == null)
            return ret;
        BatchResult dataBatch = (BatchResult) opreteData.getPayload();
        if(dataBatch == null)
            return ret;
        List list = dataBatch.getItems();
        if(list == null)
            return ret;
        // Adds this batch's entry count and notifies with event id 10 against the total from
        // setPhotoMd5IdMap.
        mCurrentReceiveOpretNum += list.size();
        notice(10, mCurrentReceiveOpretNum, mNeedReadOrWriteNum,
                null);
        return ret;
    }

    @Override
    public SyncProgress getLocalOperateDetail() {
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void cancel() {

    }

    private void catchData(int maxPieceNum) {
        if (mQueueReadOrWritePhotoId == null || mQueueReadOrWritePhotoId.size() == 0) {
            Logger.info(TAG, "catchData() mQueueReadPhotoId.size = null or 0");
            return;
        }
        if (mQueuePhotoSend == null)
            mQueuePhotoSend = new LinkedList();
        // 缓存不为空,说明还有数据需要传输
        if (mQueuePhotoSend.peek() != null) {
            return;
        }
        String photoId = null;
        // 缓存本地队列头像数据
        while (mQueueReadOrWritePhotoId.peek() != null) {
            // Ids whose photo bytes are null are consumed and skipped; the loop stops after the
            // first photo with data, so only one photo is buffered at a time.
            photoId = (String) mQueueReadOrWritePhotoId.poll();
            if(photoId == null)
                continue;
            byte[] photoData = mDao.getContactPhoto(photoId);
            if (photoData != null) {
                toPiece(photoData, maxPieceNum, mQueuePhotoSend);
                break;
            }

        }
    }

    /**
     * 头像数据按每片maxPieceNum字节拆分, 在接收头像文件流程中会重新组装回来, 参考constructPhoto()
     */
    private void toPiece(byte[] photo, int maxPieceNum, Queue queue) {

        if (photo == null)
            return;
        // Every piece carries the hex MD5 of the whole photo as its name, which the receiver uses
        // as the storage key.
        String photoMd5 = Md5Util.toHexString(Md5Util.md5Digest(photo));
        // 拷贝的数据byte数量
        int photoPieceSize = maxPieceNum;
        
        int size = photo.length;

        // 头像数据起始位置
        int index = 0;

        // 头像拆分成的包数
        short pieceNum = 0;
        
        // Ceiling division, so maxPieceNum must be positive: a 2500-byte photo with pieces of 1000
        // gives 2 + 1 = 3 pieces.
        pieceNum = (short) (photo.length / photoPieceSize + (photo.length % photoPieceSize == 0 ? 0
                : 1));
        
        Logger.info(TAG, "toPiece photo length = " + size + " piece num = " + pieceNum);
        // Piece numbers start at 1, so the last piece's index equals the piece count.
        short pieceIndex = 1;
        while (size > 0) {
            int readLength = 0;
            // 头像数据大于每批传输头像数据大小, 则拆包
            if (size >= photoPieceSize) {
                readLength = photoPieceSize;
            }
            // 不足一个包, 则传输剩余的数据
            else {
                readLength = size;
            }
            byte[] pack = new byte[readLength];

            System.arraycopy(photo, index, pack, 0, readLength);

            DataPacket piece = new DataPacket();
            piece.setName(photoMd5);
            // The piece index goes into length and the piece count into type; constructPhoto
            // treats a piece as the last one when the two are equal.
            piece.setLength(pieceIndex);
            piece.setType(pieceNum);
            piece.setPayload(pack);
            
            queue.offer(piece);

            // For the 2500-byte example the loop copies 1000, 1000 and 500 bytes with indexes 1, 2
            // and 3.
            index += readLength;
            size -= readLength;
            pieceIndex += 1;

        }
    }

    
    private DataResponse getSendData() {

        DataResponse result = new DataResponse();
        OperationResult ret = new OperationResult();
        // Nothing buffered: reports end with no payload.
        if (mQueuePhotoSend == null || mQueuePhotoSend.peek() == null) {
            setmStatus(DataStatus.DATA_STATUS_END);
            Logger.info(TAG, "getSendData() data null and end");
            ret.setStatus(getmStatus());
            result.setResult(ret);
            return result;
        } else {
            Logger.info(TAG, "getSendData() queue size = " + mQueuePhotoSend.size());
        }
        DataPacket photo = (DataPacket) mQueuePhotoSend.poll();
        // After taking the last piece, end is set only when no ids remain, so the final piece goes
        // out with the end status.
        if (mQueuePhotoSend.peek() == null && mQueueReadOrWritePhotoId.peek() == null) {
            Logger.info(TAG, "getSendData() data end");
            setmStatus(DataStatus.DATA_STATUS_END);
        }
        result.setPayload(photo);
        ret.setStatus(getmStatus());
        result.setResult(ret);
        return result;
    }

    private PhotoItem constructPhoto(DataPacket photoStream) {
        if (photoStream == null)
            return null;
        if (mQueuePhotoReceive == null)
            mQueuePhotoReceive = new LinkedList();

        // The byte total is summed across pieces and sizes the joined array; each payload must be
        // non-null.
        mReceivePhotoSize += photoStream.getPayload().length;
        mQueuePhotoReceive.offer(photoStream);
        PhotoItem fileItem = null;
        if(photoStream.getType() == photoStream.getLength()){
            
            // Joins only if the queued piece count equals the expected count: with 3 queued and a
            // count of 3, payloads are copied in arrival order into one array; a mismatch drops
            // the whole photo.
            if((photoStream.getType() == mQueuePhotoReceive.size()) ) {
                byte[] fileContent = new byte[mReceivePhotoSize];
                byte[] content;
                DataPacket file;
                int index = 0;
                while (mQueuePhotoReceive.peek() != null) {
                    file = (DataPacket) mQueuePhotoReceive.poll();
                    if(file == null) {
                        mReceivePhotoSize = 0;
                        mQueuePhotoReceive.clear();
                        return null;
                    }
                    content = file.getPayload();
                    System.arraycopy(content, 0, fileContent, index, content.length);
                    index += content.length;
                }
    
                fileItem = new PhotoItem();
                // The last piece's name, the sender's MD5 of the photo, becomes the storage key.
                fileItem.md5 = photoStream.getName();
                fileItem.data = fileContent;
                mReceivePhotoSize = 0;/* 重新标记一个新的头像 */
            }else {
                mReceivePhotoSize = 0;/* 重新标记一个新的头像 */
                mQueuePhotoReceive.clear();
            }
            
           
        }
           

        return fileItem;
    }

    private void updatePhoto(PhotoItem pItem) {
        if (pItem == null)
            return;
        Logger.info(TAG, "updatePhoto()");
        if(mILocalDataBackupProcess == null)
            mILocalDataBackupProcess = new LocalBackupProcess(1);
        // Stores the bytes under the MD5 key; the success flag goes into the operation entry.
        boolean isSucc = mILocalDataBackupProcess.putBytes(pItem.md5, pItem.data);
        generalOpret("", "", isSucc);
        mCurrentWritePhotoNum ++;
        // Notifies with event id 4 and the count of photos written so far.
        notice(4, mCurrentWritePhotoNum, mNeedReadOrWriteNum, null);
    }
    

    public DataStatus getmStatus() {
        return mStatus;
    }

    public void setmStatus(DataStatus mStatus) {
        this.mStatus = mStatus;
    }
    
    private void notice(int msgid, int current, int total, Object obj) {

        if (mIDataListener != null){
            // Events are dropped until a listener is registered.
            mIDataListener.onDataEvent(DataType.DATA_TRANS_STREAM_HEAD, msgid, current, total, obj, null);
        }
    }
    
    private void generalOpret( String oldMd5,String newMd5, boolean result) {
        if (mOpretList == null)
            mOpretList = new ArrayList();
        TransferTask value = null;
        getLocalOperateDetail();
            value = new TransferTask();
            // Each entry has the ADD code as its change type and SUCC or FAIL as its result.
            value.setTotal(ChangeType.ADD.getCode());
            if (result)
                value.setProgress(ResultCode.SUCC.getCode());
            else
                value.setProgress(ResultCode.FAIL.getCode());
            value.setTaskId(oldMd5);
            value.setPath(newMd5);
           
            mOpretList.add(value);
    }

}
