/*
 * Handles the media file lists exchanged during a transfer. On the sending side, getData builds
 * the send list once, from the assigned file paths or from the subclass's getAllEntityId, and
 * returns it as one MEDIALIST batch. On the receiving side, writeBack can drop records that match
 * files already in the save directory, keeps the rest in needShiftList, and queues one ADD
 * TransferTask per record; getOpretData hands those tasks out once. Back on the sender,
 * writeBackOpret turns the peer's successful tasks into send-list records in needShiftList. Both
 * directions add record counts and kilobytes to one shared SyncProgress. init must run first so
 * the option getters can read the request; clear and cancel drop the cached lists.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataKind;
import com.tencent.transfer.services.dataprovider.access.DataListener;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.ErrorCode;
import com.tencent.transfer.services.dataprovider.access.IMediaListProvider;
import com.tencent.transfer.services.dataprovider.access.KeyValue;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.access.ProviderOptions;
import com.tencent.transfer.services.dataprovider.access.ProviderParams;
import com.tencent.transfer.services.dataprovider.access.SyncProgress;
import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.model.ChangeType;
import com.tencent.transfer.services.dataprovider.model.RecordInfo;
import com.tencent.transfer.services.dataprovider.model.ResultCode;
import com.tencent.transfer.services.dataprovider.model.TransferTask;
import com.tencent.wscl.common.Md5Util;
import com.tencent.wscl.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/*******************************************************************
 * 描述: 媒体文件列表的读写和增量处理类。
 * 外部接口：1.写入接口(发送端编码发送信息，接收端保存信息)，2.读取接口(读取需要发送的列表)
 */
public abstract class MediaListProvider implements IMediaListProvider
{
    
    private static final String TAG = "MediaListProvider";
    
    protected Context context;
    
    /* 传输参数 */
    protected BaseRequest dataTransferArgs = null;
    
    /**
     * Divisor that turns byte sizes into kilobytes for the progress counter; integer division
     * drops the remainder, so a 1023-byte file adds 0.
     */
    protected int K_SIZE = 1024;
    
    /**
     * Only stores the request. Until it runs, every option getter below returns its default: no
     * assigned files, merge on, default save path.
     */
    @Override
    public void init(int dataType, int dataDir, BaseRequest arg2)
    {
        Logger.info(TAG, getDataCtrlType() + "MediaListProvider init ");
        dataTransferArgs = arg2;
    }
    
    public MediaListProvider(Context context)
    {
        this.context = context;
    }
    
    protected Context getContext()
    {
        return context;
    }
    
    /**
     * 需要发送的媒体信息列表
     */
    private List mediaSendList = null;
    
    /* 媒体文件列表 */
    private List mediaAllList = null;
    
    /**
     * 待发送的媒体信息队列
     */
    private Queue mediaObjects = null;
    
    /** flag to take note that db's data is all read out. */
    protected boolean mIsDbReadEnd = false;
    
    @Override
    public void clear()
    {
        // Resets the cached lists and the read-end flag so the next getData rebuilds the send
        // list; the progress object, needShiftList and pending operation results are kept.
        mediaAllList = null;
        mediaSendList = null;
        mIsDbReadEnd = false;
        mediaObjects = null;
        
        // The listener receives the same progress object that getData and writeBack accumulate
        // into.
        notice(getDataCtrlType(), 12, 0, 0, getLocalOperateDetail(), null);
    }
    
    // 取消时清空相关数据
    @Override
    public void cancel()
    {
        // Same reset as clear, but the listener is not notified.
        mediaAllList = null;
        mediaSendList = null;
        mIsDbReadEnd = false;
        mediaObjects = null;
    }
    
    /** listener to deal the data event(progress/status etc). */
    private DataListener mListener = null;
    
    /**
     * notice the caller.
     * @param dataType
     * @param eventId
     * @param value
     * @param sumValue
     * @param obj
     * @param fileName
     */
    protected void notice(DataType dataType, int eventId, int value, int sumValue,
            Object obj, String fileName)
    {
        // Events are dropped silently while no listener is registered.
        if (null != mListener)
        {
            mListener.onDataEvent(dataType, eventId, value, sumValue, obj, fileName);
        }
    }
    
    /**
     * register the notice listener.
     * @param listener
     */
    @Override
    public void registerListener(DataListener listener)
    {
        // Only one listener is held; a later registration replaces the earlier one.
        mListener = listener;
    }
    
    @Override
    public DataResponse getData(int num)
    {
        // Builds the send list only if it is not cached yet, and sets the read-end flag.
        cacheSendListData();
        
        // 写队列
        createQueueData();
        // Every queued record goes into this single batch, because the loop below drains the queue
        // completely.
        List transList = new ArrayList();
        
        SyncProgress opretDetail = getLocalOperateDetail();
        while (mediaObjects.peek() != null)
        {
            RecordInfo mojo = (RecordInfo)mediaObjects.poll();// remove the head
            if (mojo == null)
            {
                continue;
            }
            else
            {
                transList.add(mojo);
            }
            
            // endOffset counts records, while maxRetry accumulates kilobytes.
            opretDetail.setEndOffset(opretDetail.getEndOffset() + 1);
            // size is in bytes, so this adds whole kilobytes: 5,000,000
            // bytes adds 4882. The cast applies before the division, so a size above
            // Integer.MAX_VALUE is narrowed first.
            opretDetail.setMaxRetry(opretDetail.getMaxRetry() + (int)mojo.size / K_SIZE);
        }
        
        OperationResult result = new OperationResult();
        result.setCode(0);
        // The read-end flag was just set and the loop emptied the queue, so unless a subclass
        // overrides isDbReadEnd this returns END and drops the queue.
        if (isDbReadEnd() && mediaObjects.size() == 0)
        { // db's data of media is all read out.
            mediaObjects = null;
            result.setStatus(DataStatus.DATA_STATUS_END);
        }
        else
        {
            result.setStatus(DataStatus.DATA_STATUS_SUCC);
        }
        
        BatchResult container = new BatchResult();
        container.setItems(transList);
        DataResponse response = new DataResponse();
        response.setPayload(container);
        response.setResult(result);
        response.setKind(DataKind.MEDIALIST);
        return response;
    }
    
    /**
     * Creates the queue on first use, then appends the whole cached send list to it on each call.
     */
    private void createQueueData()
    {
        if (mediaObjects == null)
        {
            mediaObjects = new LinkedList();
        }
        if (mediaSendList != null)
        {
            for (Iterator iter = mediaSendList.iterator(); iter.hasNext();)
            {
                mediaObjects.add((RecordInfo)iter.next());
            }
        }
    }
    
    @Override
    public abstract DataType getDataCtrlType();
    
    /**
     * 操作结果列表，由getOpretData发送给对方
     */
    private List mOpretList;
    
    /**
     * Lazily created and shared by getData, writeBack and clear; nothing in this class resets it.
     */
    private SyncProgress mLocalOperateDetail;
    
    @Override
    public DataResponse getOpretData()
    {
        // Returns null instead of an empty response when no results are pending.
        if (mOpretList == null || mOpretList.size() == 0)
        {
            return null;
        }
        
        BatchResult container = new BatchResult();
        List opretList = new ArrayList();
        
        for (Iterator iter = mOpretList.iterator(); iter.hasNext();)
        {
            opretList.add((TransferTask)iter.next());
        }
        
        // Emptying the list after the copy means each result is handed out once; results added
        // later go out in the next call.
        if (mOpretList != null && mOpretList.size() > 0)
        {
            mOpretList.clear();
        }
        container.setItems(opretList);
        
        DataResponse response = new DataResponse();
        response.setPayload(container);
        
        OperationResult result = new OperationResult();
        result.setCode(0);
        result.setStatus(DataStatus.DATA_STATUS_SUCC);
        response.setResult(result);
        response.setKind(DataKind.OPRET);
        
        return response;
    }
    
    /**
     * 根据媒体列表生成操作结果
     * @param clentIds
     * @param opretType
     */
    protected void generalOpret(List clentIds, int opretType)
    {
        if (mOpretList == null)
        {
            mOpretList = new ArrayList();
        }
        
        TransferTask operate = null;
        // Each record yields one TransferTask: total holds the operation type and taskId holds the
        // record's name hash. writeBackOpret uses that id to find the record again in the send
        // list.
        for (int i = 0; i < clentIds.size(); i++)
        {
            operate = new TransferTask();
            operate.setTotal(opretType);
            operate.setTaskId(((RecordInfo)clentIds.get(i)).name);
            mOpretList.add(operate);
        }
    }
    
    /**
     * 写回本地，生成操作列表，并记录需要参与转移的媒体列表
     */
    @Override
    public OperationResult writeBack(DataContainer pdata)
    {
        // The payload is expected to be a BatchResult of RecordInfo. mediaList is the container's
        // own list, so the merge below removes entries from it in place.
        BatchResult container = (BatchResult)pdata.getPayload();
        List mediaList = (List)container.getItems();
        SyncProgress opretDetail = getLocalOperateDetail();
        // Counted before the merge, so records that are later skipped as duplicates still add to
        // the progress totals.
        for (Iterator iter = mediaList.iterator(); iter.hasNext();)
        {
            RecordInfo mojo = (RecordInfo)iter.next();
            opretDetail.setEndOffset(opretDetail.getEndOffset() + 1);
            opretDetail.setMaxRetry(opretDetail.getMaxRetry() + (int)mojo.size / K_SIZE);
        }
        // Merging is on unless the request is a ProviderOptions with enabled false.
        if (getIsMerge())
        {
            mediaAllList = cacheAllListData();// 用于比较自动跳过重复的媒体文件
            mergeMediaList(mediaList, mediaAllList);// 比较以筛选新增
        }
        // A fresh list replaces the previous result on every call.
        needShiftList = new ArrayList();
        needShiftList.addAll(mediaList); // 需要参与转移的媒体列表。增量同步后的数据。
        generalOpret(needShiftList, ChangeType.ADD.getCode());
        
        OperationResult result = new OperationResult();
        result.setCode(ErrorCode.SUCC.getCode());
        return result;
    }
    
    /**
     * 从远端列表中移除本地已存在的媒体项
     * @param remoteItemList
     * @param localMediaList
     */
    protected final void mergeMediaList(List remoteItemList, List localMediaList)
    {
        // With either list null, nothing is removed and no survivors are logged.
        if (remoteItemList == null || localMediaList == null)
        {
            return;
        }
        
        RecordInfo remoteItem = null;
        RecordInfo localItem = null;
        List removeList = new ArrayList();
        
        // Every local file is compared against every remote record, so the cost grows with the
        // product of the two sizes.
        for (Iterator iter = localMediaList.iterator(); iter.hasNext();)
        {
            localItem = (RecordInfo)iter.next();
            for (Iterator remoteIter = remoteItemList.iterator(); remoteIter.hasNext();)
            {
                remoteItem = (RecordInfo)remoteIter.next();
                // A local file a.jpg of 2048 bytes has uri "a.jpg" and name md5Hex("a.jpg2048"). A
                // remote record matches it only if both fields are equal, so a renamed file or a
                // different size is transferred again.
                if (remoteItem.uri.equals(localItem.uri) && remoteItem.name.equals(localItem.name))
                {
                    removeList.add(remoteItem);
                }
            }
        }
        
        // Removal happens after the scan so the remote list is not modified while it is being
        // iterated.
        remoteItemList.removeAll(removeList);
        
        for (Iterator remoteIter = remoteItemList.iterator(); remoteIter.hasNext();)
        {
            remoteItem = (RecordInfo)remoteIter.next();
            Logger.info(TAG, getDataCtrlType() + "cacheListData,path = " + remoteItem.uri
                    + ",size = " + remoteItem.size);
        }
    }
    
    @Override
    public OperationResult writeBackOpret(DataContainer pdata)
    {
        // Reset first, so a null or empty input leaves an empty list rather than the previous one.
        needShiftList = new ArrayList();
        
        OperationResult result = new OperationResult();
        if (pdata == null)
        {
            result.setStatus(DataStatus.DATA_STATUS_SUCC);
            return result;
        }
        
        BatchResult container = (BatchResult)pdata.getPayload();
        if (container == null)
        {
            result.setStatus(DataStatus.DATA_STATUS_SUCC);
            return result;
        }
        
        List items = container.getItems();
        if (items == null)
        {
            result.setStatus(DataStatus.DATA_STATUS_SUCC);
            return result;
        }
        
        for (Iterator iter = items.iterator(); iter.hasNext();)
        {
            TransferTask operate = (TransferTask)iter.next();
            // Only tasks whose progress equals the success code are taken; all others are ignored.
            if (operate.getProgress() == ResultCode.SUCC.getCode())
            {
                // If no send-list record has this name, for example after clear dropped the list,
                // null is added.
                RecordInfo mojo = getMediaListItemFromSendList(operate.getTaskId());
                needShiftList.add(mojo);
            }
        }
        
        return result;
    }
    
    @Override
    public SyncProgress getLocalOperateDetail()
    {
        // Created on first use and reused afterwards, so the counters keep growing across batches.
        if (mLocalOperateDetail == null)
        {
            mLocalOperateDetail = new SyncProgress();
        }
        return mLocalOperateDetail;
    }
    
    private SyncProgress getOpreteDetail()
    {
        if (mLocalOperateDetail == null)
        {
            mLocalOperateDetail = new SyncProgress();
        }
        return mLocalOperateDetail;
    }
    
    /**
     * 缓存需要发送的媒体文件列表：指定文件时由指定列表生成，否则取全部
     */
    private void cacheSendListData()
    {
        if (mediaSendList == null)
        {
            // The assigned-file branch is taken only when the request is a ProviderParams with
            // recursive true.
            if (getIsFileAssigned())
            {
                mediaSendList = generateMediaList(getAssignedFileList());
            }
            else
            {
                mediaSendList = getAllEntityId();
            }
        }
        
        if (mediaSendList != null)
        {
            Logger.info(TAG, getDataCtrlType() + "cacheSendListData,size = " + mediaSendList.size());
        }
        
        // if db read end
        setIsDbReadEnd(true);
    }
    
    /**
     * 读取保存目录下的所有文件
     */
    protected List cacheAllListData()
    {
        // The local inventory is rebuilt from disk on each call; it is not cached.
        List allList = new ArrayList();
        File file = null;
        File filePath = null;
        RecordInfo mojo = null;
        file = new File(getSavePath());
        // A missing save directory, or one that is not a directory, yields an empty list, so the
        // merge removes nothing.
        if (file.exists() && file.isDirectory())
        {
            // Only direct children are scanned; files in subdirectories are not listed.
            File[] entities = file.listFiles();
            if (entities != null)
            {
                for (int i = 0; i < entities.length; ++i)
                {
                    filePath = entities[i];
                    
                    // Empty files are skipped and so never count as already present.
                    if (filePath.exists() && filePath.isFile() && filePath.length() > 0)
                    {
                        mojo = new RecordInfo();
                        mojo.path = filePath.getAbsolutePath();
                        mojo.hash = filePath.getPath();
                        // The same name-plus-length hash as generateMediaList, so local and remote
                        // records of the same file compare equal: b.mp3 with 5000 bytes becomes
                        // md5Hex("b.mp35000").
                        mojo.name = Md5Util.md5Hex(filePath.getName() + filePath.length());
                        // 使用该字段来保存媒体大小
                        mojo.size = filePath.length();
                        // uri holds the bare file name here, whereas for sent records it is the
                        // value supplied with the assigned path.
                        mojo.uri = filePath.getName();
                        mojo.kind = filePath.getName();
                        allList.add(mojo);
                    }
                }
            }
        }
        return allList;
    }
    
    private String getSavePath()
    {
        String savePath = null;
        
        // The request's label wins when it is a non-empty string; a null or empty label falls back
        // to the subclass default.
        if (dataTransferArgs != null && dataTransferArgs instanceof ProviderOptions)
        {
            savePath = ((ProviderOptions)dataTransferArgs).label;
            if (savePath != null && savePath.length() != 0)
            {
                return savePath;
            }
        }
        
        // 未指定保存路径时使用默认路径
        return getDefaultSavePath();
    }
    
    protected abstract String getDefaultSavePath();
    
    /**
     * Each KeyValue's key is a local file path and its value becomes the record's uri; a null
     * input list gives an empty result.
     */
    private List generateMediaList(List assignList)
    {
        List mediaList = new ArrayList();
        RecordInfo mojo = null;
        File file = null;
        String key;
        
        if (assignList != null)
        {
            for (Iterator it = assignList.iterator(); it.hasNext();)
            {
                KeyValue kv = (KeyValue)it.next();
                mojo = new RecordInfo();
                key = kv.key;
                
                // File.length returns 0 for a path that does not exist, so such an entry still
                // produces a record with size 0 and a hash of its name plus "0".
                file = new File(key);
                
                mojo.path = file.getAbsolutePath();
                mojo.hash = file.getPath();
                mojo.name = Md5Util.md5Hex(file.getName() + file.length());
                // 使用该字段来保存媒体大小
                mojo.size = file.length();
                mojo.uri = kv.value;
                mojo.kind = file.getName();
                mediaList.add(mojo);
            }
        }
        
        return mediaList;
    }
    
    /**
     * An empty label is still returned here as a one-element array, unlike getSavePath, which
     * treats it as unset.
     */
    protected String[] getAssignScanPath()
    {
        if (dataTransferArgs == null || !(dataTransferArgs instanceof ProviderOptions))
        {
            return null;
        }
        else if (((ProviderOptions)dataTransferArgs).label == null)
        {
            return null;
        }
        else
        {
            return new String[] { ((ProviderOptions)dataTransferArgs).label };
        }
    }
    
    public abstract List getAllEntityId();
    
    public abstract String[] getFilePath();
    
    public abstract String[] getFileType();
    
    protected boolean isDbReadEnd()
    {
        return mIsDbReadEnd;
    }
    
    protected void setIsDbReadEnd(boolean isDbReadEnd)
    {
        mIsDbReadEnd = isDbReadEnd;
    }
    
    /**
     * This overload does nothing; events reach the listener only through the six-argument notice.
     */
    protected void notice(DataType dataType, int eventId, int value, int sumValue, Object obj)
    {
        
    }
    
    /**
     * 按id从发送列表中查找媒体项.
     */
    private RecordInfo getMediaListItemFromSendList(String name)
    {
        // With no name or no cached send list, nothing can be found.
        if (name == null || mediaSendList == null)
        {
            return null;
        }
        
        // Linear scan that returns the first record whose name hash equals the id.
        for (Iterator iter = mediaSendList.iterator(); iter.hasNext();)
        {
            RecordInfo mojo = (RecordInfo)iter.next();
            if (mojo.name.equals(name))
            {
                return mojo;
            }
        }
        return null;
    }
    
    /**
     * 需要参与转移的媒体列表。增量同步后的数据。
     */
    protected List needShiftList = null;
    
    @Override
    public List getNeedShiftList()
    {
        return needShiftList;
    }
    
    protected boolean getIsFileAssigned()
    {
        if (dataTransferArgs == null || !(dataTransferArgs instanceof ProviderParams))
        {
            return false;
        }
        // The request's recursive flag decides whether the assigned file list is used instead of
        // getAllEntityId.
        return ((ProviderParams)dataTransferArgs).recursive;
    }
    
    protected List getAssignedFileList()
    {
        // Returns null when the request is not a ProviderParams or has no filters;
        // generateMediaList then yields an empty list.
        if (dataTransferArgs == null || !(dataTransferArgs instanceof ProviderParams)
                || ((ProviderParams)dataTransferArgs).filters == null)
        {
            return null;
        }
        return ((ProviderParams)dataTransferArgs).filters;
    }
    
    protected boolean getIsMerge()
    {
        if (dataTransferArgs == null || !(dataTransferArgs instanceof ProviderOptions))
        {
            // Defaults to true, so merging against the save directory happens unless it is
            // explicitly disabled.
            return true;
        }
        return ((ProviderOptions)dataTransferArgs).enabled;
    }
}
