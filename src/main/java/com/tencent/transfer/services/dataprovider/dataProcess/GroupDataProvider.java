/*
 * Serves contact groups as one transfer data type. On the sending side it loads all groups from
 * the group store into a queue of ContactRecord objects and hands them out in batches. On the
 * receiving side it writes incoming records back as groups. getData drives catchGroup and then
 * getSendGroup, which share groupQueue and isReadEnd, and the status switches to end once the
 * queue drains after a load. writeBack goes through exeAdd, which stores group names and then ids
 * with members, and logs one TransferTask per record through generalOpret, which also updates the
 * shared SyncProgress counters.
 */
package com.tencent.transfer.services.dataprovider.dataProcess;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.model.ChangeType;
import com.tencent.transfer.services.dataprovider.model.ContactRecord;
import com.tencent.transfer.services.dataprovider.model.ResultCode;
import com.tencent.transfer.services.dataprovider.model.TransferTask;
import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataListener;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.IDataProvider;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.access.SyncProgress;
import com.tencent.transfer.services.dataprovider.dao.base.EntityAccessor;
import com.tencent.transfer.services.dataprovider.dao.dataset.AccountInfo;
import com.tencent.transfer.services.dataprovider.dao.dataset.ContactGroup;
import com.tencent.transfer.services.dataprovider.dao.contact.GroupDaoFactory;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GroupDataProvider implements IDataProvider {

    private final static DataType mDataType = DataType.DATA_GROUP;

    /**
     * Group store obtained from the factory in the constructor; catchGroup and exeAdd call it
     * without a null check.
     */
    private EntityAccessor mDao = null;

    private DataListener mIDataListener;

    /**
     * Created lazily by getLocalOperateDetail; generalOpret bumps its position for each successful
     * add and its length for each successful modify.
     */
    private SyncProgress mLocalOperateDetail;

    /**
     * Set once a load has run; together with an empty queue it means there is nothing left to
     * send.
     */
    private boolean isReadEnd = false;

    /**
     * Starts as success and is switched to end by getSendGroup; getData copies it into every
     * response.
     */
    private DataStatus mStatus = DataStatus.DATA_STATUS_SUCC;

    /**
     * Collects one TransferTask per record passed to generalOpret, with the result code and the
     * record's display name.
     */
    private List mOpretList = null;

    /**
     * Records built by catchGroup and waiting to be sent; getSendGroup removes them in insertion
     * order.
     */
    private Queue groupQueue;

    private static final String TAG = "ContactDataCtrl";

    /**
     * 构造
     * 
     */
    public GroupDataProvider(Context context) {
        mDao = GroupDaoFactory.getGroupDao(context);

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
    public DataResponse getData(int maxTransaferEntity) {
        // Loads the queue only if it is empty, then takes up to maxTransaferEntity records from
        // it; the payload is null when nothing is queued.
        catchGroup();
        BatchResult sendData = getSendGroup(maxTransaferEntity);
        DataResponse result = new DataResponse();
        result.setPayload(sendData);
        OperationResult opRet = new OperationResult();
        // The status is read after getSendGroup, so the response that carries the last records
        // already says end.
        opRet.setStatus(getStatus());
        result.setResult(opRet);
        return result;
    }

    @Override
    public DataResponse getOpretData() {
        return null;
    }

    @Override
    public OperationResult writeBack(DataContainer modifyData) {
        Logger.info(TAG, "writeBack()");
        if (modifyData == null) {
            OperationResult ret = new OperationResult();
            ret.setStatus(DataStatus.DATA_STATUS_ERROR);
            return ret;
        }
        // The payload is expected to be a BatchResult of ContactRecord items; an empty item list
        // comes back as an error from exeAdd.
        BatchResult dataBatch = (BatchResult) modifyData.getPayload();
        return exeAdd(dataBatch.getItems());

    }

    @Override
    public OperationResult writeBackOpret(DataContainer opreteData) {

        return null;
    }

    @Override
    public SyncProgress getLocalOperateDetail() {
        // Lazy creation means every caller, generalOpret included, shares one progress object.
        if (mLocalOperateDetail == null)
            mLocalOperateDetail = new SyncProgress();
        return mLocalOperateDetail;
    }

    @Override
    public void clear() {

    }

    @Override
    public void cancel() {

    }

    private void catchGroup() {
        if (groupQueue == null || groupQueue.size() == 0) {
            List idList = mDao.queryAll();
            // idList and entries are paired by index below, so the store must return entries in
            // the same order as the ids, and entries must not be longer than idList.
            List<ContactGroup> entries = mDao.queryByIds(idList);
            // If the store returns no entries the queue is left as it was, but isReadEnd is still
            // set so getSendGroup reports end.
            if (entries != null) {
                groupQueue = new LinkedList();
                AccountInfo account = null;
                ContactGroup group = null;
                ContactRecord record = null;
                int size = entries.size();
                for (int i = 0; i < size; i++) {
                    // Elements of idList are treated as AccountInfo; a pair with either side null
                    // is skipped.
                    account = (AccountInfo) idList.get(i);
                    group = (ContactGroup) entries.get(i);
                    if (account == null || group == null)
                        continue;
                    record = new ContactRecord();
                    // group id /group name / group number
                    if (account.getAccount() != null)
                        record.setNickname(account.getAccount());
                    // Group fields travel in contact fields: nickname holds the account, email the
                    // group name, display name the group id, and entries the member list, which
                    // must be an ArrayList for the cast to hold.
                    record.setEmail(group.getGroupName());
                    record.setDisplayName(group.getGroupId());
                    if (group.getGroupId() != null)
                        record.setEntries((ArrayList) group.getGroupMembers());
                    groupQueue.add(record);

                }
            }
            isReadEnd = true;
        }

    }

    private BatchResult getSendGroup(int maxTransaferEntity) {
        // Empty queue returns no batch, and marks the end only if a load already happened.
        if (groupQueue == null || groupQueue.size() == 0) {
            if (isReadEnd)
                setStatus(DataStatus.DATA_STATUS_END);
            return null;

        }

        List sends = new ArrayList();
        ContactRecord record = null;
        // Takes at most maxTransaferEntity records: with 5 queued and a limit of 2, calls return
        // 2, 2 and then 1, and the third call sets end. A limit of zero or less returns an empty
        // batch.
        for (int i = 0; i < maxTransaferEntity; i++) {
            if (groupQueue.peek() == null)
                break;
            record = (ContactRecord) groupQueue.poll();
            if (record != null)
                sends.add(record);
        }
        // End is set as soon as the last record leaves, so the caller sees it with the final batch
        // instead of on an extra empty call.
        if (groupQueue.peek() == null && isReadEnd)
            setStatus(DataStatus.DATA_STATUS_END);
        BatchResult result = new BatchResult();
        result.setItems(sends);
        return result;
    }

    private boolean exeAddGroupName(List groupNameAddList, List groupMemberAddList) {
        if (groupNameAddList == null || groupNameAddList.size() == 0)
            return true;
        List idList = new ArrayList();
        boolean opRet = mDao.replaceEntities(groupNameAddList, idList);
        return opRet;
    }

    private OperationResult exeAdd(List addList) {
        // A null or empty list is treated as an error, so no TransferTask is logged for it.
        if (addList == null || addList.size() == 0) {
            OperationResult ret = new OperationResult();
            ret.setStatus(DataStatus.DATA_STATUS_ERROR);
            return ret;
        }
        Logger.info(TAG, "exeAdd() mGroupAddList size = " + addList.size());
        List list = new ArrayList();
        ContactRecord groupRecord = null;
        ContactGroup group = null;
        int size = addList.size();
        List groups = new ArrayList();
        // Walks backwards so that removing a null or nameless record does not shift records still
        // to be visited; as a result groups holds the names in reverse, e.g. addList [A, B, C]
        // gives groups [C, B, A].
        for (int i = size - 1; i >= 0; i--) {
            groupRecord = (ContactRecord) addList.get(i);
            if (groupRecord == null || groupRecord.getEmail() == null) {
                addList.remove(i);
                continue;
            }
            groups.add(groupRecord.getEmail());

        }
        List idList = new ArrayList();
        // Stores the group names; idList is expected to receive one id per name, in the same order
        // as groups.
        boolean opRet = mDao.replaceEntities(groups, idList);
        OperationResult ret = new OperationResult();
        // On failure the status is error and opRet stays false, so every record is logged as
        // failed below.
        if (!opRet) {
            Logger.info(TAG, "exeAdd() fail");
            ret.setStatus(DataStatus.DATA_STATUS_ERROR);

        } else {
            // After the removals addList and groups have the same size, so size - 1 - i maps back
            // from groups: with three names, i = 0 pairs idList[0] with addList[2].
            size = groups.size();
            for (int i = 0; i < size; i++) {
                // groups was filled walking addList backwards
                groupRecord = (ContactRecord) addList.get(size - 1 - i);
                if (groupRecord == null || groupRecord.getEmail() == null || idList.get(i) == null)
                    continue;
                group = new ContactGroup();
                group.setGroupId((String) idList.get(i));
                group.setGroupName(groupRecord.getEmail());
                group.setGroupMembers(groupRecord.getEntries());
                list.add(group);
            }
            if (list != null && list.size() != 0)
                opRet = mDao.removeEntities(list);
            ret.setStatus(DataStatus.DATA_STATUS_SUCC);
        }
        // Logs every remaining record with the ADD code and the final opRet.
        generalOpret(addList, opRet, ChangeType.ADD.getCode());
        return ret;
    }

    private void generalOpret(List list, boolean result, int opcode) {
        if (list == null || list.size() == 0)
            return;
        if (mOpretList == null)
            mOpretList = new ArrayList();
        TransferTask value = null;
        SyncProgress des = getLocalOperateDetail();
        int size = list.size();
        ContactRecord record = null;
        for (int i = 0; i < size; i++) {
            record = (ContactRecord) list.get(i);
            value = new TransferTask();
            // The change code is stored through setTotal and the result code through setProgress.
            value.setTotal(opcode);
            if (result) {
                value.setProgress(ResultCode.SUCC.getCode());
                if (opcode == ChangeType.ADD.getCode())
                    des.setPosition(des.getPosition() + 1);
                else if (opcode == ChangeType.MDF.getCode())
                    des.setLength(des.getLength() + 1);
            } else
                value.setProgress(ResultCode.FAIL.getCode());
            // Records must not be null here; exeAdd removes null ones before calling.
            value.setPath(record.getDisplayName());
            mOpretList.add(value);
        }
    }

    public DataStatus getStatus() {
        return mStatus;
    }

    public void setStatus(DataStatus status) {
        this.mStatus = status;
    }

}
