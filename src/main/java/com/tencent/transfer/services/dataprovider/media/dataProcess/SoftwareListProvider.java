/*
 * Builds, sends and receives lists of installable packages. When sending, getData loads the send
 * list once, from assigned files or from the software DAO, and queues all of it. It then drains
 * the queue into one BatchResult and advances the shared SyncProgress for each record. writeBack
 * takes an incoming batch, counts it in the progress, and, when merging, drops records already
 * present locally; the rest go to generalOpret as additions. writeBackOpret matches each
 * successful TransferTask to a cached send record by its MD5 name and collects the matches in
 * needShiftList.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataKind;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.ErrorCode;
import com.tencent.transfer.services.dataprovider.access.KeyValue;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.access.SyncProgress;
import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.model.ChangeType;
import com.tencent.transfer.services.dataprovider.model.RecordDetail;
import com.tencent.transfer.services.dataprovider.model.RecordInfo;
import com.tencent.transfer.services.dataprovider.model.ResultCode;
import com.tencent.transfer.services.dataprovider.model.SoftwareItem;
import com.tencent.transfer.services.dataprovider.model.TransferTask;
import com.tencent.transfer.services.dataprovider.media.dao.DataDaoFactory;
import com.tencent.transfer.services.dataprovider.media.dao.SYSSoftwareDAO;
import com.tencent.transfer.tool.TransferPaths;
import com.tencent.wscl.common.Md5Util;
import com.tencent.wscl.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SoftwareListProvider extends MediaListProvider {

    private static final String TAG = "SoftwareListProvider";
    
    private List softwareListObjects = null;
    /**
     * Most recent DAO result, replaced by each listing call.
     */
    private List appInfoList = null;
    private SYSSoftwareDAO mDao = null;
    /**
     * Send list cached by cacheSendListData, reused by createQueueData and searched by
     * getSoftwareItemFromSendList.
     */
    private List softwareAssignListObjects = null;
    /**
     * Local records from cacheAllListData, loaded only when writeBack merges.
     */
    private List softwareSaveListObjects = null;

    /**
     * Records waiting to go out; refilled by createQueueData and set to null when getData reports
     * the end.
     */
    private Queue softwareAssignQueue = null;

    private static final DataType mDataType = DataType.DATA_SOFTWARE_LIST;

    private final String[] softwareType = new String[] {
        "apk"
    };
    private final String[] softwarePath = new String[] {
            TransferPaths.softwareDir
        };

    public SoftwareListProvider(Context ctx) {
        super(ctx);
    }

    /**
     * Maps each item in the DAO's user software list to a RecordDetail. A null package name or
     * version is read as empty before hashing. The MD5 of package name, version and status becomes
     * name and also prefixes kind before the download URL. For example, package a.b, version 1.0
     * and status 2 hash the string a.b1.02.
     */
    public List getUserSoftware() {
        initDao();
        appInfoList = mDao.getUserSoftware();
        if (softwareListObjects == null) {
            softwareListObjects = new ArrayList();
        }
        List mediaRecordList = new ArrayList();

        RecordDetail recordDetail = null;
        String packageName = null;
        String version = null;
        String md5 = null;
        for (SoftwareItem softwareItem : (List<SoftwareItem>) appInfoList) {
            recordDetail = new RecordDetail();
            packageName = softwareItem.getPackageName();
            if(packageName == null){
                packageName ="";
            }
            version = softwareItem.getVersion();
            if(version == null){
                version = "";
            }
            md5 = Md5Util.md5Hex(packageName + version + softwareItem.getStatus());
            
            recordDetail.path = softwareItem.getSavePath();
            recordDetail.uri = softwareItem.getTitle() + ".apk";
            recordDetail.kind = md5 + softwareItem.getDownloadUrl();
            recordDetail.label = packageName;
            recordDetail.summary = version;
            recordDetail.level = softwareItem.getStatus();
            
            recordDetail.name = md5;
            // size carries the size cast to int, so sizes above 2147483647 bytes do not keep
            // their value.
            recordDetail.size = (int) softwareItem.getSize();
            recordDetail.source = softwareItem.getTitle();
            recordDetail.thumbnail = softwareItem.getIcon();
            mediaRecordList.add(recordDetail);
        }
        return mediaRecordList;
    }
    
    /**
     * Lighter listing from the DAO: each record gets only size, cast to int, and source set from
     * the title.
     */
    public List getAllSoftwareEntityIdBase() {
        initDao();
        appInfoList = mDao.getAllSoftewareEntityIdBase();
        if (softwareListObjects == null) {
            softwareListObjects = new ArrayList();
        }
        List mediaRecordList = new ArrayList();

        RecordDetail recordDetail = null;
        for (SoftwareItem softwareItem : (List<SoftwareItem>) appInfoList) {
            recordDetail = new RecordDetail();
            recordDetail.size = (int) softwareItem.getSize();
            recordDetail.source = softwareItem.getTitle();
            mediaRecordList.add(recordDetail);
        }
        return mediaRecordList;
    } 



    /**
     * Sends the whole send list in one response. The list is loaded and queued first, then the
     * queue is drained into softwareList. The len argument does not limit the batch.
     */
    @Override
    public DataResponse getData(int len) {
        /*发送前数据处理*/
        cacheSendListData();
        createQueueData();

        List softwareList = new ArrayList();
        RecordDetail musicBase = null;
        
        // Every record drained below advances this shared progress, so the receiving counts in
        // writeBack follow the same formula.
        SyncProgress syncProgress = getLocalOperateDetail();
        while ((softwareAssignQueue.peek() != null)) {
            musicBase = (RecordDetail)softwareAssignQueue.poll();
            if (musicBase == null)
                continue;

            softwareList.add(musicBase);
            syncProgress.setEndOffset(syncProgress.getEndOffset() + 1);
            // The cast applies to size before the division, and integer division means a file
            // smaller than K_SIZE adds 0 to max retry.
            syncProgress.setMaxRetry(syncProgress.getMaxRetry() + (int)musicBase.size / K_SIZE);
        }
        
        OperationResult operation = new OperationResult();
        operation.setCode(0);
        // The loop above empties the queue, so the outcome rests on isDbReadEnd, which
        // cacheSendListData has just set to true. Nulling the queue makes the next createQueueData
        // start a new one; because the cached send list is kept, a later call queues the same
        // records again.
        if (isDbReadEnd() && (softwareAssignQueue.size() == 0)){
            softwareAssignQueue = null; 
            operation.setStatus(DataStatus.DATA_STATUS_END);
        }
        else
            operation.setStatus(DataStatus.DATA_STATUS_SUCC);

        BatchResult batchResult = new BatchResult();
        batchResult.setItems(softwareList);
        DataResponse response = new DataResponse();
        response.setPayload(batchResult);
        response.setResult(operation);
        response.setKind(DataKind.MEDIALIST);
        return response;

    }

    /**
     * Writes an incoming batch of records as additions and reports success.
     */
    @Override
    public OperationResult writeBack(DataContainer container) {
        /*container类型解析*/
        BatchResult batchResult = (BatchResult)container.getPayload();
        List softwareList = batchResult.getItems();
        RecordDetail musicBase = null;

        SyncProgress syncProgress = getLocalOperateDetail();
        // Progress counts every incoming record before the merge, so records later dropped as
        // duplicates still add to end offset and max retry.
        for (Iterator it = softwareList.iterator(); it.hasNext();) {
            musicBase = (RecordDetail)it.next();
            syncProgress.setEndOffset(syncProgress.getEndOffset() + 1);
            syncProgress.setMaxRetry(syncProgress.getMaxRetry() + (int)musicBase.size / K_SIZE);
        }

        // When merging, softwareList itself loses every record whose kind and size equal those of
        // a local record from cacheAllListData.
        if (getIsMerge()) {
            softwareSaveListObjects = cacheAllListData();
            mergeSoftwareList(softwareList, softwareSaveListObjects);
        }

        /*对象转换*/
        needShiftList = new ArrayList();
        needShiftList.addAll(softwareList);

        /*执行接口写入动作*/
        generalOpret(needShiftList, ChangeType.ADD.getCode());

        OperationResult operation = new OperationResult();
        operation.setCode(ErrorCode.SUCC.getCode());
        return operation;
    }

    /**
     * Rebuilds needShiftList from a batch of TransferTask results. A null container, payload or
     * item list returns at once with DATA_STATUS_SUCC and an empty needShiftList.
     */
    @Override
    public OperationResult writeBackOpret(DataContainer pdata) {
        BatchResult db = null;
        List lists = null;
        TransferTask optStatus = null;
        needShiftList = new ArrayList();
        
        OperationResult opRet = new OperationResult();
        
        if (pdata == null) {
            opRet.setStatus(DataStatus.DATA_STATUS_SUCC);
            return opRet;
        }
        
        db = (BatchResult)(pdata.getPayload());

        if (db == null) {
            opRet.setStatus(DataStatus.DATA_STATUS_SUCC);
            return opRet;
        }

        lists = db.getItems();
        
        if (lists == null) {
            opRet.setStatus(DataStatus.DATA_STATUS_SUCC);
            return opRet;
        }

        RecordInfo obj = null;
        
        for (Iterator it = lists.iterator(); it.hasNext();) {
            optStatus = (TransferTask)it.next();
            // Only tasks whose progress equals ResultCode.SUCC are matched; the task id is
            // compared with the MD5 name given to each send record.
            if (optStatus.getProgress() == ResultCode.SUCC.getCode()) {
                obj = getSoftwareItemFromSendList(optStatus.getTaskId());
                needShiftList.add(obj);
            }
        }

        return opRet;
    }

    /**
     * Linear search of the cached send list by record name. Returns null when the id or the cache
     * is null, or when nothing matches.
     */
    private RecordInfo getSoftwareItemFromSendList(String clentId) {
        RecordInfo info = null;
        if ((clentId == null) || (softwareAssignListObjects == null))
            return null;

        for (Iterator it = softwareAssignListObjects.iterator(); it.hasNext();) {
            info = (RecordInfo) it.next();
            if (info.name.equals(clentId))
                return info;
        }
        return null;
    }
    
    /**
     * Removes from remoteItemList, in place, each record whose kind and size both equal those of
     * some local record, then logs the uri and size of every record left. For example, a local
     * x.apk of 5000 bytes removes a remote x.apk of 5000 but keeps one of 5001. If either list is
     * null, nothing changes.
     */
    private void mergeSoftwareList(List remoteItemList, List softwareSaveListObjects2) {
        if ((remoteItemList == null) || (softwareSaveListObjects2 == null))
            return;
        List excludedList = new ArrayList();

        for (RecordInfo localItem : (List<RecordInfo>)softwareSaveListObjects2) {
            for (RecordInfo remoteItem : (List<RecordInfo>)remoteItemList) {
                // A remote record that matches several local ones is collected more than once;
                // removeAll handles the repeats.
                if (remoteItem.kind.equals(localItem.kind) && (remoteItem.size == localItem.size))
                    excludedList.add(remoteItem);
            }
        }

        remoteItemList.removeAll(excludedList);

        for (RecordInfo remoteItem : (List<RecordInfo>)remoteItemList) {
            Logger.info(TAG,getDataCtrlType() + "cacheListData,path = " + remoteItem.uri + ",size = " + remoteItem.size);
        }
    }

    /**
     * Builds the send list on the first call only, and later calls reuse it. The whole list is
     * loaded at once, so every call sets the read-end flag.
     */
    private void cacheSendListData() {
        if (softwareAssignListObjects == null) {
            if (getIsFileAssigned()){
                softwareAssignListObjects = generateSoftwareList(getAssignedFileList());
            }
            else{
                // the full records: the stream provider needs name, path (the APK) and uri
                softwareAssignListObjects = getUserSoftware();
            }
        }
        if (softwareAssignListObjects != null) 
            Logger.info(TAG,getDataCtrlType() + "cacheSendListData,size = " + softwareAssignListObjects.size());
        setIsDbReadEnd(true);
    }    
    
    /**
     * Turns each KeyValue into a record, reading key as a file path and using value as both uri
     * and source. For example, key /a/x.apk of 5000 bytes gives name as the MD5 of x.apk5000 and
     * kind x.apk. A null input yields an empty list.
     */
    private List generateSoftwareList(List assignedList) {
        List retList = new ArrayList();
        if (assignedList != null) {
            RecordDetail record = null;
            
            File fileObj = null;

            for (KeyValue item : (List<KeyValue>)assignedList) {
                record = new RecordDetail();
                fileObj = new File(item.key);

                record.path = fileObj.getAbsolutePath();
                record.hash = fileObj.getPath();
                record.name = Md5Util.md5Hex(fileObj.getName() + fileObj.length());
                record.size = fileObj.length();
                record.uri = item.value;
                record.source = item.value;
                record.kind = fileObj.getName();
                retList.add(record);
            }

        }

        return retList;
    }
    
    /**
     * Creates the queue if needed and appends every cached send record. The cast to RecordDetail
     * holds because both getUserSoftware and generateSoftwareList build RecordDetail objects.
     */
    private void createQueueData() {
        if (softwareAssignQueue == null) {
            softwareAssignQueue = new LinkedList();
        }

        if (softwareAssignListObjects != null) {
            RecordDetail tmpMusic = null;
            for (Iterator it = softwareAssignListObjects.iterator(); it.hasNext();) {
                tmpMusic = (RecordDetail)it.next();
                softwareAssignQueue.add(tmpMusic);
            }
        }
    }    

    /**
     * Fetches the DAO from DataDaoFactory once and reuses it on later calls.
     */
    private void initDao() {
        if (mDao == null) {
            Context context = getContext();
            mDao = DataDaoFactory.getDataDao(context);
        }
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    public String[] getFilePath() {
        return softwarePath;
    }

    @Override
    public String[] getFileType() {
        return softwareType;
    }

    @Override
    public List getAllEntityId() {
        return null;
    }

    @Override
    protected String getDefaultSavePath() {
        return TransferPaths.softwareDir;
    }

}
