/*
 * Callback contract for transfer events per DataType: the success, error and end reports carry an
 * operation code, a type or result code, a progress object and a result string, while onDataDone
 * carries an EngineResult and a SyncProgress.
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.SyncProgress;
import com.tencent.transfer.services.transfer.EngineResult;

/**
 * 数据传输过程中的回调接口
 */
public interface DataCallback {

    public void onDataSuccess(DataType dataType, int op, int type, Object progress, String result);

    public void onDataError(DataType dataType, int op, int type, Object progress, String result);

    public void onDataEnd(DataType dataType, int op, int ret, Object progress, String result);

    public void onDataDone(DataType dataType, EngineResult err, SyncProgress progress);
}
