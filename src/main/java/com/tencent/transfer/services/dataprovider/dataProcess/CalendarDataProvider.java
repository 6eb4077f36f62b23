/*
 * Moves calendar records between the device store and a transfer session under DATA_CALENDAR, with
 * a data access object from factory selector 6. getData caches calendar data and wraps the next
 * batch of entities as a send response. writeBack converts each received BatchResult to entities,
 * stores them through a backup process built on first use, and reports how many items have arrived
 * so far against the batch's stated total. The running count lives in mCurrentWriteIndex and is
 * kept for the life of the instance.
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

public class CalendarDataProvider extends DataProvider {

    private static final String TAG = "CalendarDataProvider";

    /**
     * Built lazily in writeBack and shared by all later batches.
     */
    private DataStore mILocalDataBackupProcess = null;

    private static final DataType mDataType = DataType.DATA_CALENDAR;

    /**
     * Sum of item-list sizes over all writeBack calls; after batches of 20 and 5 it is 25.
     */
    private int mCurrentWriteIndex = 0;

    public CalendarDataProvider(Context myContext) {
        setDao(DataDaoFactory.getDataDao(6, myContext));
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    public DataResponse getData(int suggestCount) {
        // Caching comes first on each call so the batch is drawn after the cache is filled.
        cacheData(mDataType);
        List<DataSet> entityList = getSendEntityList(suggestCount);
        return entityList2SendData(mDataType, entityList);
    }

    @Override
    public OperationResult writeBack(final DataContainer obj) {
        OperationResult sendFeedback;

        if (obj != null && obj.getPayload() != null) {
            int allItemSize = 0;

            // Throws ClassCastException when the payload is not a BatchResult.
            BatchResult batchResult = ((BatchResult) obj.getPayload());

            List<FileBlob> listItem = (batchResult).getItems();

            // Conversion happens before the count is updated; the two steps do not depend on each
            // other.
            List<DataSet> entityList = getIEntityList(mDataType, listItem);

            if (listItem != null) {
                mCurrentWriteIndex = mCurrentWriteIndex + listItem.size();
                // The total comes from the batch header, not from the list size, so it can differ
                // from mCurrentWriteIndex.
                allItemSize = (batchResult).getCount();
                Logger.info(TAG, "all size = " + allItemSize);
            }

            List<String> idList = getIEntityIdList(entityList);

            if (mILocalDataBackupProcess == null) {
                mILocalDataBackupProcess = new LocalBackupProcess(5);
            }
            // The add result decides both the detail refresh and what handleReceiveList is told.
            boolean isSucc = mILocalDataBackupProcess.addItems(entityList);
            if (isSucc) {
                getOpreteDetail().setItems(mILocalDataBackupProcess.getItems());
            }

            handleReceiveList(idList, isSucc);

            sendFeedback = new OperationResult();
            // Success is returned for any payload, even when addItems returned false.
            sendFeedback.setStatus(DataStatus.DATA_STATUS_SUCC);

            // Sent after every batch that has a payload, with the accumulated index and this
            // batch's total.
            notice(mDataType, 4, mCurrentWriteIndex, allItemSize, null);
        } else {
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

}
