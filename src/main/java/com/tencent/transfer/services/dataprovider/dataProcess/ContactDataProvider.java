/*
 * Moves contact records under DATA_CONTACT and also tracks contact photos by digest. On send,
 * getData caches contacts, takes the next batch and groups contact titles by a hex string made
 * from their photo bytes. On receive, writeBack records each blob's md5 and path in serverId2Md5,
 * shares that map with the backup process, then stores the converted entities and reports
 * progress. getPhotoMd52ContactIds returns one entry per photo from the send-side map, or from the
 * receive-side map when the send-side one is empty. The backup process must exist before the md5
 * map is handed to it, which writeBack makes sure of by creating it first.
 */
package com.tencent.transfer.services.dataprovider.dataProcess;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import android.content.Context;

import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.model.FileBlob;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.IContactDataProvider;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.dao.dataset.ContactDataSet;
import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.localdata.LocalBackupProcess;
import com.tencent.transfer.services.sync.callback.DataStore;
import com.tencent.wscl.common.Md5Util;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ContactDataProvider extends DataProvider implements IContactDataProvider {

    private static final String TAG = "ContactDataCtrl";

    /**
     * Created lazily in writeBack and reused; catchServerId2PhotoMd5 depends on it being set.
     */
    private DataStore mILocalDataBackupProcess = null;

    /**
     * Total of received item counts over all batches; batches of 200 and 50 give 200, then 250.
     */
    private int mCurrentWriteIndex = 0;

    private static final DataType mDataType = DataType.DATA_CONTACT;

    // key = md5, value= contactid array
    private Map photoMd52ContactIdsMap;

    // md5 - path
    private Map serverId2Md5;

    private Map serverId2ClientId;

    public ContactDataProvider(Context context) {
        setDao(DataDaoFactory.getDataDao(0, context));
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    public DataResponse getData(int suggestCount) {
        Logger.info(TAG, "getData()");
        cacheData(mDataType);
        List<DataSet> entityList = getSendEntityList(suggestCount);
        // Grouping runs on the same batch that is sent, after it is chosen and before it is
        // converted, so the map builds up over every getData call.
        catchPhotoMd52ContactIdsLocal(entityList);
        return entityList2SendData(mDataType, entityList);
    }

    @Override
    public OperationResult writeBack(DataContainer obj) {
        Logger.info(TAG, "writeBack()");
        OperationResult sendFeedback;

        if (obj != null && obj.getPayload() != null) {
            int allItemSize = 0;

            // Throws ClassCastException for a payload that is not a BatchResult.
            BatchResult batchResult = ((BatchResult) obj.getPayload());

            List<FileBlob> listItem = (batchResult).getItems();

            if (listItem != null) {
                mCurrentWriteIndex = mCurrentWriteIndex + listItem.size();
                allItemSize = (batchResult).getCount();
            }

            // The backup process must be created before catchServerId2PhotoMd5, which calls putMap
            // on it and would otherwise dereference null.
            if (mILocalDataBackupProcess == null) {
                mILocalDataBackupProcess = new LocalBackupProcess(0);
            }

            // Digests are recorded from the raw blobs before they are converted to entities.
            catchServerId2PhotoMd5(listItem);

            List<DataSet> entityList = getIEntityList(mDataType, listItem);

            List<String> idList = getIEntityIdList(entityList);

            // The add result controls the detail refresh and is passed on to handleReceiveList.
            boolean isSucc = mILocalDataBackupProcess.addItems(entityList);

            if (isSucc) {
                getOpreteDetail().setItems(mILocalDataBackupProcess.getItems());
            }

            handleReceiveList(idList, isSucc);

            sendFeedback = new OperationResult();
            // Reported as success for any payload, whatever addItems returned.
            sendFeedback.setStatus(DataStatus.DATA_STATUS_SUCC);

            notice(mDataType, 4, mCurrentWriteIndex, allItemSize, null);
        } else {
            Logger.info(TAG, "writeBack() obj null or obj.getData null");
            sendFeedback = new OperationResult();
            sendFeedback.setStatus(DataStatus.DATA_STATUS_ERROR);
        }

        return sendFeedback;
    }

    @Override
    public DataResponse getOpretData() {
        return getOpretList(mDataType);
    }

    @Override
    public OperationResult writeBackOpret(DataContainer obj) {
        return writeOpret(mDataType, obj);
    }

    private void catchPhotoMd52ContactIdsLocal(List<DataSet> entityList) {
        // A null or empty batch returns early and leaves the map null if it was never created.
        if (entityList == null || (entityList != null && entityList.size() == 0)) {
            return;
        }

        if (null == photoMd52ContactIdsMap) {
            photoMd52ContactIdsMap = new HashMap();
        }
        List<String> contactIds = null;
        for (DataSet data : entityList) {
            // Every entity here must be a ContactDataSet, or the cast throws; contacts with no
            // photo bytes are skipped.
            byte[] datas = ((ContactDataSet) data).getPhoto();
            if (null == datas) {
                continue;
            }
            String md5 = Md5Util.toHexString(datas);
            // Contacts with identical photo bytes share one key; three contacts with the same
            // picture give one key mapped to their three titles in batch order.
            List<String> l = (List<String>) photoMd52ContactIdsMap.get(md5);
            if (null == l) {
                contactIds = new ArrayList<String>();
                contactIds.add(data.getTitle());
                photoMd52ContactIdsMap.put(md5, contactIds);
            } else {
                l.add(data.getTitle());
            }
        }
    }

    private void catchServerId2PhotoMd5(List<FileBlob> list) {
        // An empty or null list returns before putMap, so the backup process receives the map only
        // after a batch with items.
        if (list == null || (list != null && list.size() == 0)) {
            return;
        }

        if (null == serverId2Md5) {
            serverId2Md5 = new HashMap();
        }

        List<String> contactIds = null;

        for (FileBlob data : list) {
            // Null blobs and blobs without an md5 are skipped, and a repeated md5 keeps the path
            // of the last blob seen.
            if (null == data) {
                continue;
            }

            String md5 = data.getMd5();
            if (md5 == null) {
                continue;
            }

            serverId2Md5.put(md5, data.getPath());
        }
        mILocalDataBackupProcess.putMap(serverId2Md5);
    }

    @Override
    public LinkedList getPhotoMd52ContactIds() {
        LinkedList map = new LinkedList();
        // The send-side map is used whenever it has entries, and then the receive-side map is not
        // consulted. Order follows HashMap iteration, not arrival.
        if (photoMd52ContactIdsMap != null && photoMd52ContactIdsMap.size() > 0) {
            Iterator iterator = photoMd52ContactIdsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                List<String> ids = (List<String>) entry.getValue();
                // Each list has at least one title because a list is only created with one added,
                // so get(0) cannot fail here.
                map.add(ids.get(0));
            }
        } else if (serverId2Md5 != null && serverId2Md5.size() > 0) {
            Iterator iterator = serverId2Md5.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                // In this branch the list holds md5 keys rather than contact titles.
                map.add(entry.getKey());
            }
        }

        // Empty when neither map has entries.
        return map;
    }

}
