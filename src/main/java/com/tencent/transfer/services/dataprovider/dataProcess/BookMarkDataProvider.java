/*
 * Moves bookmark records between the device store and a transfer session under DATA_BOOKMARK. The
 * constructor binds a data access object from factory selector 5. getData caches bookmark data and
 * turns the next batch into a send response. writeBack turns an incoming BatchResult into
 * entities, hands them to a backup process created on first use, and reports progress. That
 * progress comes from mCurrentWriteIndex, which grows with each received batch and is never reset
 * here, so its count runs across the life of the instance.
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
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.localdata.LocalBackupProcess;
import com.tencent.transfer.services.sync.callback.DataStore;
import com.tencent.wscl.util.Logger;

import java.util.List;

public class BookMarkDataProvider extends DataProvider {

    private static final String TAG = "BookMarkDataProvider";

    /**
     * Created by the first writeBack that carries a payload, then reused for every later batch so
     * stored items build up in one place.
     */
    private DataStore mILocalDataBackupProcess = null;

    private static final DataType mDataType = DataType.DATA_BOOKMARK;

    /**
     * Running total of received items; batches of 50 and then 30 give 50, then 80, and that value
     * is the position passed to notice.
     */
    private int mCurrentWriteIndex = 0;

    public BookMarkDataProvider(Context myContext) {
        setDao(DataDaoFactory.getDataDao(5, myContext));
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    public DataResponse getData(int suggestCount) {
        Logger.info(TAG, "getData()");
        // Runs on every call, before the batch is taken from the base class.
        cacheData(mDataType);
        List<DataSet> entityList = getSendEntityList(suggestCount);
        return entityList2SendData(mDataType, entityList);
    }

    @Override
    public OperationResult writeBack(DataContainer obj) {
        Logger.info(TAG, "writeBack()");

        OperationResult sendFeedback;

        if (obj != null && obj.getPayload() != null) {
            int allItemSize = 0;

            // The payload must be a BatchResult; any other type throws ClassCastException here.
            BatchResult batchResult = ((BatchResult) obj.getPayload());

            List<FileBlob> listItem = (batchResult).getItems();

            // With no item list the index stays where it was and the total stays 0, so the notice
            // reports a total of 0.
            if (listItem != null) {
                mCurrentWriteIndex = mCurrentWriteIndex + listItem.size();
                allItemSize = (batchResult).getCount();
            }

            List<DataSet> entityList = getIEntityList(mDataType, listItem);

            List<String> idList = getIEntityIdList(entityList);

            if (mILocalDataBackupProcess == null) {
                mILocalDataBackupProcess = new LocalBackupProcess(4);
            }
            boolean isSucc = mILocalDataBackupProcess.addItems(entityList);

            if (isSucc) {
                // The detail list is refreshed from the backup process only when the add
                // succeeded.
                getOpreteDetail().setItems(mILocalDataBackupProcess.getItems());
            }

            // The add result reaches the base class here, along with the ids of the converted
            // entities.
            handleReceiveList(idList, isSucc);

            // The reply is success whenever a payload arrived, whatever addItems returned.
            sendFeedback = new OperationResult();
            sendFeedback.setStatus(DataStatus.DATA_STATUS_SUCC);

            notice(mDataType, 4, mCurrentWriteIndex, allItemSize, null);
        } else {
            sendFeedback = new OperationResult();
            // A null container or empty payload changes no state and sends no notice.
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

}
