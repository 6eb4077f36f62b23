/*
 * Handles SMS as one transfer data type on top of the shared DataProvider base. getData fills the
 * base cache and returns the next batch of up to pMax entities. writeBack turns a received batch
 * into entities, stores them in a local backup store, passes the outcome to the base's receive
 * handling and notifies the listener of progress. Operation lists go through the base, and thread
 * time updates go to the SMS store.
 */
package com.tencent.transfer.services.dataprovider.dataProcess;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.model.BatchResult;
import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.dataprovider.access.ThreadTimeUpdater;
import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.dataprovider.dao.sms.SYSSmsDao;
import com.tencent.transfer.services.localdata.LocalBackupProcess;
import com.tencent.transfer.services.sync.callback.DataStore;
import com.tencent.wscl.util.Logger;

import java.util.List;

/**
 * 功能描述:短信数据实际开展业务的类
 * 
 */
public class SmsDataProvider extends DataProvider implements ThreadTimeUpdater {

    private final static DataType mDataType = DataType.DATA_SMS;

    private int mCurrentWriteIndex = 0;

    private DataStore mILocalDataBackupProcess;

    private static final String TAG = "SmsDataProvider";
    
    public SmsDataProvider(Context pContext) {
        // The store set here must be a SYSSmsDao, since updateAllThreadTime casts it.
        setDao(DataDaoFactory.getDataDao(2, pContext));
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    public DataResponse getData(int pMax) {
    	Logger.info(TAG, "getData()");
        // Caches data for this type, then takes at most pMax entities and wraps them for sending.
        cacheData(mDataType);
        List entitylist = getSendEntityList(pMax);
        return entityList2SendData(mDataType, entitylist);
    }

    @Override
    public OperationResult writeBack(DataContainer pdata) {
    	Logger.info(TAG, "writeBack()");
        if (pdata == null || pdata.getPayload() == null) {
            OperationResult ret = new OperationResult();
            ret.setStatus(DataStatus.DATA_STATUS_ERROR);
            return ret;
        }
        
        BatchResult batch = (BatchResult) pdata.getPayload();

        int totleNum = 0;
        List list = batch.getItems();
        if (list != null) {
            // Cumulative across calls and used as the current position in progress notices; the
            // total comes from the batch's count and stays 0 when the item list is null.
            mCurrentWriteIndex += list.size();
            totleNum = batch.getCount();
        }

        List entitylist = getIEntityList(mDataType, list);
        List entityid = getIEntityIdList(entitylist);

        // Created on the first write and reused for later batches.
        if(mILocalDataBackupProcess == null)
            mILocalDataBackupProcess = new LocalBackupProcess(2);
        boolean succ = mILocalDataBackupProcess.addItems(entitylist);
        // The backup store's items are copied into the progress details only when adding
        // succeeded; handleReceiveList gets the flag either way.
        if (succ) {
            getOpreteDetail().setItems(mILocalDataBackupProcess.getItems());
        }

        handleReceiveList(entityid, succ);
        OperationResult ret = new OperationResult();
        // Success is returned even if the store failed; that outcome only reaches
        // handleReceiveList.
        ret.setStatus(DataStatus.DATA_STATUS_SUCC);
        notice(mDataType, 4, mCurrentWriteIndex, totleNum, null);
        return ret;
    }

    @Override
    public DataResponse getOpretData() {
        return getOpretList(mDataType);
    }

    @Override
    public OperationResult writeBackOpret(DataContainer opreteData) {
        return writeOpret(mDataType, opreteData);
    }

    @Override
    public void updateAllThreadTime() {
        // The cast holds because the constructor sets this store.
        SYSSmsDao dao = (SYSSmsDao)getDao();
        dao.updateAllThreadTime();
    }

}
