/*
 * Moves call-log records between the device store and a transfer session under DATA_CALLLOG, with
 * a data access object from factory selector 4. getData caches call-log data and turns the next
 * batch into a send response. writeBack casts the payload to a BatchResult and converts its blobs
 * to entities. It stores them through a backup process created once and reused, passes the ids and
 * the outcome to handleReceiveList, then reports progress using a count that builds up over the
 * life of the instance.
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

public class CallLogDataProvider extends DataProvider {

    private static final String TAG = "CallLogDataProvider";

    /**
     * Stays null until the first writeBack with a payload, then one instance serves all batches.
     */
    private DataStore mILocalDataBackupProcess = null;

    private static final DataType mDataType = DataType.DATA_CALLLOG;

    /**
     * Grows by each batch's item count; 100 items then 40 leave it at 140.
     */
    private int mCurrentWriteIndex = 0;
	
	public CallLogDataProvider(Context myContext) {
		setDao(DataDaoFactory.getDataDao(4, myContext));
	}
	
	@Override
	public DataType getDataCtrlType() {
		return mDataType;
	}

	@Override
	public DataResponse getData(int suggestCount) {
		Logger.info(TAG, "getData()");
	    // Called on each request, before the batch is picked.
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
			// A payload of another type makes this cast throw ClassCastException.
			BatchResult batchResult = ((BatchResult) obj.getPayload());

			List<FileBlob> listItem = (batchResult).getItems();
			
			List<DataSet> entityList = getIEntityList(mDataType, listItem);
			
            // A null list leaves the index unchanged and the reported total at 0.
            if (listItem != null) {
                mCurrentWriteIndex = mCurrentWriteIndex + listItem.size();
                allItemSize = (batchResult).getCount();
                Logger.info(TAG, "all size = "+allItemSize);
            }
			List<String> idList = getIEntityIdList(entityList);
			
			if (mILocalDataBackupProcess == null) {
				mILocalDataBackupProcess = new LocalBackupProcess(3);
			}
			
			// A false result skips the detail refresh but is still passed on below.
			boolean isSucc = mILocalDataBackupProcess.addItems(entityList);
			
			if (isSucc) {
				getOpreteDetail().setItems(mILocalDataBackupProcess.getItems());
			}
			
			handleReceiveList(idList, isSucc);
			
			sendFeedback = new OperationResult();
			// Success here only means a payload was present.
			sendFeedback.setStatus(DataStatus.DATA_STATUS_SUCC);
			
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
