/*
 * Reads one data type's records from a DAO in batches, queues them and encodes them as vCard blobs
 * for sending. On the receiving side it decodes blobs back into records, writes them through the
 * DAO and builds a result entry for each record. On the send path a subclass calls cacheData,
 * which refills the queue from getEntityData only when the queue is empty, then getSendEntityList
 * to take records off the queue, then entityList2SendData to encode them. On the receive path
 * getIEntityList decodes, exeAdd or exeUpdate store, generalOpret records each outcome, and
 * getOpretList hands the outcomes back in one drained batch. Counts of adds, updates and repeats
 * from both sides go into one shared SyncProgress, and the status in mNext plus the last error
 * code are copied into responses.
 */
package com.tencent.transfer.services.dataprovider.dataProcess;

import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataListener;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.ErrorCode;
import com.tencent.transfer.services.dataprovider.access.IDataProvider;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.access.SyncProgress;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.base.VcardCodec;
import com.tencent.transfer.services.dataprovider.dao.contact.SYSContactDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.FilterType;
import com.tencent.transfer.services.dataprovider.dao.dataset.ContactDataSet;
import com.tencent.transfer.services.dataprovider.dao.util.VCardBase;
import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.model.ChangeType;
import com.tencent.transfer.services.dataprovider.model.FileBlob;
import com.tencent.transfer.services.dataprovider.model.ResultCode;
import com.tencent.transfer.services.dataprovider.model.TransferTask;
import com.tencent.wscl.common.Md5Util;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 数据读取类
 * 把数据读进缓冲
 */
public abstract class DataProvider implements IDataProvider {

    private final static String TAG = "DataProvider";

    /**
     * Number of IDs passed to one DAO batch query inside getEntityData.
     */
    private int mBatchNum = 1;

    /**
     * Upper bound on IDs consumed by one getEntityData call; once no more than this remain, that
     * call marks the database read as finished.
     */
    private int mMaxNum = 1;

    /**
     * Every entity ID from the DAO, loaded once on the first getEntityData call and dropped by
     * clear and cancel.
     */
    private List mAllId;

    /**
     * Offset into mAllId of the next unread ID; it advances past each batch even when that batch's
     * read returns null.
     */
    private int mCurrentReadId = 0;

    /**
     * Records read from the DAO and waiting to be sent; created lazily by cacheData and drained by
     * getSendEntityList.
     */
    private Queue mReadQueue;

    private IDao mDao;

    private DataListener mListener;

    /**
     * Last error code, copied into the OperationResult of every response built by
     * entityList2SendData.
     */
    private int mErrorCode = 0;

    /**
     * Codec created lazily for the data type on first encode or decode, then reused until clear or
     * cancel drops it.
     */
    private VcardCodec mVCard = null;

    /**
     * Pending per-record outcomes added by generalOpret and handleReceiveList, emptied each time
     * getOpretList returns them.
     */
    private List mOpretList;

    /**
     * Shared counters: successful adds go to position, updates to length and repeats to speed,
     * while the total ID count goes to end offset.
     */
    private SyncProgress mLocalOperateDetail;

    /**
     * Status put into responses; init sets it to success, read failures set it to error and a
     * drained queue sets it to end. No other method sets it back to success.
     */
    private DataStatus mNext;

    /**
     * Set when a getEntityData call consumes the last IDs, so an empty queue afterwards means
     * sending is finished.
     */
    private boolean mIsDbReadEnd = false;

    /**
     * Running total of result entries received from the peer through writeOpret, used as the
     * progress value in its notice.
     */
    private int mCurrentReceiveOpretNum = 0;

    @Override
    public void init(int batchNum, int maxItemNum, BaseRequest dataAgrs) {
        // Both limits otherwise stay at 1, which would read and query one ID at a time.
        mBatchNum = batchNum;
        mMaxNum = maxItemNum;
        // status
        mNext = DataStatus.DATA_STATUS_SUCC;
    }

    @Override
    public void registerListener(DataListener listener) {
        mListener = listener;
    }

    @Override
    public SyncProgress getLocalOperateDetail() {
        // Created on first access; getOpreteDetail returns the same instance, so locally counted
        // writes and peer-reported results add to the same counters.
        if (mLocalOperateDetail == null) {
            mLocalOperateDetail = new SyncProgress();
        }
        return mLocalOperateDetail;
    }

    @Override
    public abstract DataType getDataCtrlType();

    @Override
    public abstract DataResponse getData(int retryTime);

    @Override
    public abstract OperationResult writeBack(DataContainer pdata);

    @Override
    public abstract DataResponse getOpretData();

    @Override
    public abstract OperationResult writeBackOpret(DataContainer pdata);

    protected int getmMaxNum() {
        return mMaxNum;
    }

    protected int getmBatchNum() {
        return mBatchNum;
    }

    protected void setDao(IDao pdao) {
        // Must be set before the first read; without a DAO the ID list stays null and
        // getEntityData takes its error path.
        mDao = pdao;
    }

    protected IDao getDao() {
        return mDao;
    }

    private void setLastError(int lastErr) {
        mErrorCode = lastErr;
    }

    protected int getLastError() {
        return mErrorCode;
    }

    protected DataStatus getStatus() {
        return mNext;
    }

    protected void notice(DataType dtype, int state, int curSize, int total, Object object) {
        // With no listener registered, events are dropped; the final listener argument is always
        // null here.
        if (mListener != null) {
            mListener.onDataEvent(dtype, state, curSize, total, object, null);
        }
    }

    /**
     * 缓存数据 把数据从数据库读取 转换成 queue 要求
     */
    protected void cacheData(DataType dtype) {
        // Reads from the DAO only when nothing is queued, so at most one getEntityData chunk,
        // bounded by the max item number, is held in memory.
        if ((null == mReadQueue) || (mReadQueue.size() == 0)) {
            List elist = getEntityData(dtype);
            // Nothing to queue; when getEntityData failed it has already set the error status and
            // code.
            if ((null == elist) || (elist.size() == 0)) {
                Logger.info(TAG, "cacheData() elist == null || elist.size() == 0");
                return;
            }
            if (null == mReadQueue) {
                mReadQueue = new LinkedList();
            }
            Iterator iter = elist.iterator();
            while (iter.hasNext()) {
                DataSet contact = (DataSet) iter.next();
                // Null records are skipped, so the queue holds only DataSet instances.
                if (null == contact) {
                    continue;
                }
                // add to queue
                mReadQueue.offer(contact);
            }
            elist.clear();
        }
    }

    public boolean isDbReadEnd() {
        return mIsDbReadEnd;
    }

    private void setIsDbReadEnd(boolean isEnd) {
        mIsDbReadEnd = isEnd;
    }

    /**
     * 从数据库提取数据
     */
    public List getEntityData(DataType dtype) {
        Logger.info(TAG, "getEntityData() begin");
        IDao mDao = getDao();
        // The ID list is fetched once per run; a missing DAO leaves it null and ends in the same
        // error path as an empty table, which sends state 2 with zero counts.
        if (null == mAllId) {
            Logger.info(TAG, "getEntityData() read mAllId ");
            if (null != mDao) {
                mAllId = mDao.getAllEntityId(null, false);
            }
            if ((null == mAllId) || (mAllId.size() == 0)) {
                Logger.info(TAG, "getEntityData() mAllId == null || mAllId.size() == 0");
                EncryptedLogWriter.log(TAG, "getEntityData() mAllId == null || mAllId.size() == 0");
                notice(dtype, 2, 0, 0, null);
                mNext = DataStatus.DATA_STATUS_ERROR;
                setLastError(ErrorCode.READ_DB_ALLID_NULLORZERO.getCode());
                return null;
            }
            int allIdSize = mAllId.size();
            Logger.info(TAG, "getEntityData() allIdSize = " + allIdSize);
            EncryptedLogWriter.log(TAG, "getEntityData() allIdSize = " + allIdSize);
            // A mismatch between the ID list size and the DAO's own count is only logged; reading
            // continues with the ID list size as the total.
            int contactNumByQueryNum = mDao.queryNumber();
            if (allIdSize != contactNumByQueryNum) {
                Logger.error(TAG, "getEntityData() error occur allSize=" + allIdSize
                        + " contactNumByQueryNum=" + contactNumByQueryNum);
            }
            // 备份记录总数
            getOpreteDetail().setEndOffset(allIdSize);
            // notice the ui
            notice(dtype, 0, 0, allIdSize, null);
        }

        int allSize = mAllId.size();
        int maxreadnum = getmMaxNum();
        int readSize = getmBatchNum();
        List curEntityList = new ArrayList();
        // A call after every ID has been consumed takes the else branch, which sets the error
        // status and EXE_DB_ERROR and returns an empty list.
        if (allSize - mCurrentReadId > 0) {
            Logger.info(TAG, "getEntityData() remain = " + (allSize - mCurrentReadId));
            int curId = mCurrentReadId;
            int endId = 0;
            int times = 0;
            int temSize = 0;
            List temEntityList = null;
            // Example: 250 IDs, max 100, batch 30 and offset 0 give remain 100, read as 30, 30, 30
            // and 10, leaving the offset at 100. At offset 200 only 50 remain, which is within the
            // max, so the read is marked ended and read as 30 and 20.
            int remain = ((allSize - mCurrentReadId) > maxreadnum) ? maxreadnum : (allSize - mCurrentReadId);
            if ((allSize - mCurrentReadId) <= maxreadnum) {
                setIsDbReadEnd(true);
            }
            while (remain > 0) {
                // The last batch of a chunk shrinks to what is left, so subList never runs past
                // the chunk's end.
                if (remain < readSize) {
                    endId = curId + remain;
                } else {
                    endId = curId + readSize;
                }
                times = endId - curId;
                Logger.info(TAG, "mAllId.subList(" + curId + ", " + endId + ")");
                temEntityList = readDao(dtype, mDao, mAllId.subList(curId, endId));
                // A failed batch still advances every offset, so those IDs are skipped for good
                // and no progress notice is sent for them.
                if (null == temEntityList) {
                    Logger.info(TAG, "getEntityData read = null");
                    EncryptedLogWriter.log(TAG, "getEntityData read = null");
                    remain = remain - times;
                    mCurrentReadId += times;
                    curId += times;
                } else {
                    temSize = temEntityList.size();
                    Logger.info(TAG, "getEntityData read = " + temSize);
                    EncryptedLogWriter.log(TAG, "getEntityData read = " + temSize);
                    Logger.info(TAG, "illegal contact number in this query " + (temSize - temEntityList.size()));
                    curEntityList.addAll(temEntityList);
                    remain = remain - times;
                    mCurrentReadId += times;
                    curId += times;
                    // Progress is the end index of this batch out of the total ID count.
                    notice(dtype, 1, endId, allSize, null);
                }
            }
            // After the last chunk, endId equals the total ID count, so this notice reports the
            // read as complete.
            if (isDbReadEnd()) {
                notice(dtype, 2, endId, allSize, null);
            }
        } else {
            Logger.error(TAG, "getEntityData() error : mCurrentReadId = " + mCurrentReadId);
            setLastError(ErrorCode.EXE_DB_ERROR.getCode());
            mNext = DataStatus.DATA_STATUS_ERROR;
        }
        Logger.info(TAG, "getEntityData() end");
        return curEntityList;
    }

    @SuppressWarnings("unchecked")
    private List readDao(DataType dtype, IDao dao, List id) {
        List entityList = null;
        // Contacts use the contact DAO's list query with the photo MD5 filter, so the DAO must be
        // a SYSContactDao or the cast throws; whatever that query returns is passed on.
        if (dtype == DataType.DATA_CONTACT) {
            FilterType filterType = FilterType.FILTER_CONTACT_ALL_WITH_PHOTO_MD5;
            entityList = ((SYSContactDao) dao).queryBatch(id, filterType);
        } else {
            // Other types pass the IDs as a String array, so every ID must be a String; a null or
            // empty result becomes null, which the caller treats as a failed batch.
            DataSet[] entityArr = dao.queryBatch((String[]) id.toArray(new String[id.size()]));
            if ((null == entityArr) || (entityArr.length == 0)) {
                return null;
            }
            entityList = Arrays.asList(entityArr);
        }
        return entityList;
    }

    /**
     * 从缓冲读取相应数据
     */
    protected List getSendEntityList(int sendMsgSize) {
        // With nothing queued the status becomes end, so callers must run cacheData before this to
        // load the next chunk.
        if (null == mReadQueue || 0 == mReadQueue.size()) {
            Logger.info(TAG, "getSendIEntity() no data");
            mNext = DataStatus.DATA_STATUS_END;
            return null;
        }
        Logger.info(TAG, "mReadQueue.size() = " + mReadQueue.size());
        List elist = new ArrayList();
        int remain = sendMsgSize;
        // Takes at most sendMsgSize records; a size of zero or less returns an empty list.
        for (int i = 0; i < remain; i++) {
            if (null == mReadQueue.peek()) {
                break;
            }
            DataSet contact = (DataSet) mReadQueue.poll();
            if (null != contact) {
                elist.add(contact);
            }
        }
        // 当数据库读取完全, 队列也为空时认为发送已经完成.
        if (isDbReadEnd() && null == mReadQueue.peek()) {
            Logger.info(TAG, "getSendEntityList data end");
            mNext = DataStatus.DATA_STATUS_END;
        }
        return elist;
    }

    protected DataResponse entityList2SendData(DataType dtype, List entityList) {
        // An empty list still yields a response carrying the current status and error code, which
        // is how end and error reach the caller; it has no payload.
        if (null == entityList || entityList.size() == 0) {
            DataResponse res = new DataResponse();
            OperationResult opreset = new OperationResult();
            opreset.setStatus(getStatus());
            opreset.setCode(getLastError());
            res.setResult(opreset);
            return res;
        }

        if (null == mVCard) {
            mVCard = VCardBase.getVCard(convertType(dtype));
        }

        String path = null;
        DataSet contact = null;
        List items = new ArrayList();
        Iterator iter = entityList.iterator();
        while (iter.hasNext()) {
            contact = (DataSet) iter.next();
            if (null == contact) {
                continue;
            }
            FileBlob item = new FileBlob();
            // Each blob's path is the record's title, which the receiver restores as the title in
            // getIEntityList.
            path = contact.getTitle();
            item.setPath(path);
            if (dtype == DataType.DATA_CONTACT) {
                setPhotoMd5(item, contact);
            }

            byte[] pdata = mVCard.composeVcard(contact);
            item.setData(pdata);
            items.add(item);
        }

        BatchResult br = new BatchResult();
        br.setItems(items);
        // The count is the total number of IDs in the source, not the number of items in this
        // batch.
        br.setCount(getAllIEntityNum());

        DataResponse res = new DataResponse();
        res.setPayload(br);
        OperationResult opreset = new OperationResult();
        opreset.setStatus(getStatus());
        opreset.setCode(getLastError());
        res.setResult(opreset);
        return res;
    }

    private void setPhotoMd5(FileBlob item, DataSet contact) {
        // Contact records must be ContactDataSet; no MD5 is set when the photo or the computed
        // string is null.
        byte[] photo = ((ContactDataSet) contact).getPhoto();
        if (photo != null) {
            String md5Str = Md5Util.toHexString(photo);
            if (md5Str != null) {
                item.setMd5(md5Str);
            }
        }
    }

    /**
     * 获取数据ID 列表
     */
    protected List getIEntityIdList(List entityList) {
        // get idset
        if (null == entityList || entityList.size() == 0) {
            return null;
        }
        // Null entities keep their place as null IDs, so the result always has the input's size,
        // matching the equal-size check in exeAdd and exeUpdate.
        List src = new ArrayList();
        Iterator iter = entityList.iterator();
        while (iter.hasNext()) {
            DataSet entity = (DataSet) iter.next();
            if (null == entity) {
                src.add(null);
            } else {
                src.add(entity.getTitle());
            }
        }
        return src;
    }

    /**
     * 获取数据列表
     */
    protected List getIEntityList(DataType dtype, List dataList) {
        // get IEntitySet
        if (null == dataList || dataList.size() == 0) {
            return null;
        }

        if (null == mVCard) {
            mVCard = VCardBase.getVCard(convertType(dtype));
        }
        List dst = new ArrayList();
        try {
            DataSet contact = null;
            Iterator iter = dataList.iterator();
            while (iter.hasNext()) {
                // Every element must be a FileBlob; any other element throws, and the outer catch
                // logs it and returns the records parsed so far.
                FileBlob item = (FileBlob) iter.next();
                if (null == item) {
                    continue;
                }
                // A blob that fails to parse is logged and skipped, so the result can be shorter
                // than the input and no longer line up with it by index.
                try {
                    contact = mVCard.parseVcard(item.getData());
                } catch (Exception e) {
                    Logger.error(TAG, "getIEntityList() e = " + e.toString());
                    continue;
                }
                if (null != contact) {
                    // Restores the sender's path as the title, so the result entries built later
                    // carry the sender's key.
                    contact.setTitle(item.getPath());
                    dst.add(contact);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getIEntityList() e = " + e.toString());
        }
        return dst;
    }

    protected OperationResult exeAdd(DataType dtype, List addList, List id, List outKey) {
        // Exec
        OperationResult ret = new OperationResult();
        // Empty or mismatched lists return ERROR_NONE without touching the DAO or adding any
        // result entries.
        if ((null == addList) || (addList.size() == 0) || (null == id) || (id.size() != addList.size())) {
            Logger.info(TAG, "exeAdd() size = 0");
            ret.setCode(ErrorCode.ERROR_NONE.getCode());
            return ret;
        }
        try {
            int size = addList.size();
            Logger.info(TAG, "exeAdd() size = " + size);
            EncryptedLogWriter.log(TAG, "exeAdd() size = " + size);
            IDao putDao = getDao();
            // The DAO fills one error code per record here; generalOpret reads them to mark each
            // record as a success or a failure.
            int[] retErrs = new int[size];
            boolean isSucc = putDao.add(addList, outKey, retErrs);

            Logger.info(TAG, "exeAdd() isSucc = " + isSucc);
            EncryptedLogWriter.log(TAG, "exeAdd() isSucc = " + isSucc);
            if (isSucc) {
                ret.setCode(ErrorCode.SUCC.getCode());
            } else {
                ret.setCode(ErrorCode.EXE_DB_ERROR.getCode());
            }
            // Result entries are built even when the DAO reports overall failure; an exception
            // thrown before this line skips them and only sets EXE_DB_ERROR.
            generalOpret(outKey, id, retErrs, ChangeType.ADD.getCode());
        } catch (Throwable e) {
            Logger.info(TAG, "exeAdd() e = " + e.toString());
            EncryptedLogWriter.log(TAG, "exeAdd() e = " + e.toString());
            ret.setCode(ErrorCode.EXE_DB_ERROR.getCode());
        }
        return ret;
    }

    protected OperationResult exeUpdate(DataType dtype, List updateList, List id) {

        OperationResult ret = new OperationResult();
        if ((null == updateList) || (updateList.size() == 0) || (null == id) || (id.size() != updateList.size())) {
            Logger.info(TAG, "exeUpdate() size = 0");
            ret.setCode(ErrorCode.ERROR_NONE.getCode());
            return ret;
        }
        try {
            int size = updateList.size();
            Logger.info(TAG, "exeUpdate() size = " + size);
            EncryptedLogWriter.log(TAG, "exeUpdate() size = " + size);
            IDao putDao = getDao();
            List olddata = new ArrayList();
            // 更新VCard
            int[] retErrs = new int[size];
            boolean isSucc = putDao.update(updateList, retErrs);
            Logger.info(TAG, "exeUpdate() isSucc = " + isSucc);
            EncryptedLogWriter.log(TAG, "exeUpdate() isSucc = " + isSucc);
            // On overall failure the method returns before building result entries or notifying
            // the listener.
            if (!isSucc) {
                ret.setCode(ErrorCode.EXE_DB_ERROR.getCode());
                return ret;
            }
            generalOpret(olddata, id, retErrs, ChangeType.MDF.getCode());

            // Update ui
            notice(dtype, 4, size, size, null);
        } catch (Throwable e) {
            ret.setCode(ErrorCode.EXE_DB_ERROR.getCode());
            return ret;
        }

        ret.setCode(ErrorCode.SUCC.getCode());
        return ret;
    }

    /**
     * 生成操作列表
     */
    private void generalOpret(List outKey, List id, int[] retErrs, int optType) {
        // opreate list
        if (null == mOpretList) {
            mOpretList = new ArrayList();
        }

        // One entry per error code; id must hold at least as many entries, which the size checks
        // in exeAdd and exeUpdate ensure.
        int size = retErrs.length;
        TransferTask opret = null;
        SyncProgress opreDetail = getLocalOperateDetail();
        for (int i = 0; i < size; i++) {
            opret = new TransferTask();
            // The operation type is stored through setTotal and the result through setProgress;
            // writeOpret on the other side reads them back from the same fields.
            opret.setTotal(optType);
            // 成功的情况
            if (retErrs[i] == com.tencent.transfer.services.dataprovider.dao.dataset.ErrorCode.TCC_ERR_NONE.getCode()) {
                opret.setProgress(ResultCode.SUCC.getCode());
                if (optType == ChangeType.ADD.getCode()) {
                    // add
                    opreDetail.setPosition(opreDetail.getPosition() + 1);
                } else if (optType == ChangeType.MDF.getCode()) {
                    // update success
                    opreDetail.setLength(opreDetail.getLength() + 1);
                }
            } else {
                // 失败的情况
                opret.setProgress(ResultCode.FAIL.getCode());
            }
            opret.setPath((String)id.get(i));
            mOpretList.add(opret);
        }
    }

    protected DataResponse getOpretList(DataType dtype) {
        // return
        DataResponse retData = null;
        Logger.info(TAG, "getOpretList");
        // With no pending entries the response has a default result and no payload.
        if ((null == mOpretList) || (mOpretList.size() == 0)) {
            // Nothing to return
            retData = new DataResponse();
            retData.setResult(new OperationResult());
            return retData;
        }
        BatchResult br = new BatchResult();
        List brlist = new ArrayList();
        Iterator iter = mOpretList.iterator();
        while (iter.hasNext()) {
            TransferTask opret = (TransferTask) iter.next();
            brlist.add(opret);
        }
        // Clearing after copying means each entry is returned only once.
        mOpretList.clear();

        br.setItems(brlist);
        retData = new DataResponse();
        retData.setPayload(br);
        retData.setResult(new OperationResult());

        return retData;
    }

    protected OperationResult writeOpret(DataType dtype, DataContainer opretdata) {
        // Initialize
        Logger.info(TAG, "writeOpret()");
        OperationResult ret = new OperationResult();
        ret.setStatus(DataStatus.DATA_STATUS_SUCC);
        if (null == opretdata) {
            return ret;
        }
        BatchResult br = (BatchResult) opretdata.getPayload();
        if (null == br) {
            return ret;
        }
        List opretList = br.getItems();
        if (null == opretList) {
            return ret;
        }
        Logger.info(TAG, "opretList size = " + opretList.size());
        // 更新ui
        mCurrentReceiveOpretNum += opretList.size();
        notice(dtype, 10, mCurrentReceiveOpretNum, getAllIEntityNum(), null);
        // 更新明细
        int occ = ChangeType.ADD.getCode();
        SyncProgress detail = getOpreteDetail();
        Iterator iter = opretList.iterator();
        TransferTask opret = null;
        while (iter.hasNext()) {
            // Every item must be a TransferTask or the cast throws, and nothing in this method
            // catches it.
            opret = (TransferTask) iter.next();

            occ = opret.getTotal();
            if (occ == ChangeType.ADD.getCode()) {
                // 新增的情况
                if (opret.getProgress() == ResultCode.SUCC.getCode()) {
                    detail.setPosition(detail.getPosition() + 1);
                }
            } else if (occ == ChangeType.MDF.getCode()) {
                // 更新的情况
                if (opret.getProgress() == ResultCode.SUCC.getCode()) {
                    detail.setLength(detail.getLength() + 1);
                }
            } else if (occ == ChangeType.REPEAT.getCode()) {
                // 忽略的情况
                if (opret.getProgress() == ResultCode.SUCC.getCode()) {
                    detail.setSpeed(detail.getSpeed() + 1);
                }
            }
        }

        ret.setStatus(DataStatus.DATA_STATUS_SUCC);
        return ret;
    }

    protected void handleReceiveList(List repeatList, boolean isSucc) {
        // Records keys for items the receiver found already present: each key counts once toward
        // speed here and is queued as a successful add, so the sender's writeOpret counts it
        // toward position.
        if (repeatList == null || (repeatList.size() == 0)) {
            Logger.info(TAG, "handleRePeatList() repeatList size = 0");
            return;
        }
        // 更新明细
        Logger.info(TAG, "handleRePeatList() repeatList size = " + repeatList.size());
        SyncProgress detail = getLocalOperateDetail();
        // Example: three keys raise speed by three and queue three successful ADD entries.
        detail.setSpeed(detail.getSpeed() + repeatList.size());
        if (mOpretList == null) {
            mOpretList = new ArrayList();
        }
        String key = null;
        Iterator iter = repeatList.iterator();
        TransferTask opret = null;
        while (iter.hasNext()) {
            // Keys must be Strings; each one becomes the path of its entry.
            key = (String) iter.next();
            opret = new TransferTask();
            opret.setTotal(ChangeType.ADD.getCode());
            opret.setPath(key);
            opret.setProgress(ResultCode.SUCC.getCode());
            mOpretList.add(opret);
        }
    }

    @Override
    public void clear() {
        // Drops the IDs, the queue and the codec so the next read fetches IDs again and rebuilds
        // the codec; the SyncProgress counters and pending result entries are kept, and the
        // counters go to the listener with state 12.
        Logger.info(TAG, "clear()");
        mAllId = null;
        mReadQueue = null;
        mVCard = null;
        // 通知ui

        notice(getDataCtrlType(), 12, 0, 0, getLocalOperateDetail());
    }

    @Override
    public void cancel() {
        // Same reset as clear, but the listener is told state 13.
        Logger.info(TAG, "cancel()");
        mAllId = null;
        mReadQueue = null;
        mVCard = null;
        // 通知ui

        notice(getDataCtrlType(), 13, 0, 0, getLocalOperateDetail());
    }

    /**
     * 数据类型转换
     */
    private int convertType(DataType type) {
        // Contacts, groups and any type not listed map to 0; the result is passed to
        // VCardBase.getVCard to choose the codec.
        int codeType = 0;
        switch (type) {
            case DATA_CONTACT:
            case DATA_GROUP: {
                codeType = 0;
                break;
            }
            case DATA_SMS: {
                codeType = 2;
                break;
            }
            case DATA_CALLLOG: {
                codeType = 4;
                break;
            }
            case DATA_BOOKMARK: {
                codeType = 5;
                break;
            }
            case DATA_CALENDAR: {
                codeType = 6;
                break;
            }
            default: {
                break;
            }
        }

        return codeType;
    }

    private int getAllIEntityNum() {
        // Total ID count, or 0 before the IDs are loaded and after clear or cancel.
        if (null != mAllId) {
            return mAllId.size();
        }
        return 0;
    }

    protected SyncProgress getOpreteDetail() {
        // Returns the same lazily created instance as getLocalOperateDetail.
        if (null == mLocalOperateDetail) {
            mLocalOperateDetail = new SyncProgress();
        }
        return mLocalOperateDetail;
    }
}
