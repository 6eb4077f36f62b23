/*
 * Pairs a DataType with the BaseRequest that supplies its data, with no setters once built.
 * TransferManager.start logs each task's type and hands the task to the engine.
 */
package com.tencent.transfer.apps.transform;

import com.tencent.transfer.services.dataprovider.access.BaseRequest;
import com.tencent.transfer.services.transfer.DataType;

public class TransferTask {
    /** 传输类型 */
    private DataType type = DataType.DATATYPE_NONE;
    /** 数据来源 */
    private BaseRequest dataProvider;

    /**
     * 构造函数
     * 
     * @param type
     *            传输类型
     * @param dataProvider
     *            数据提供者
     */
    public TransferTask(DataType type, BaseRequest dataProvider) {
        this.type = type;
        this.dataProvider = dataProvider;
    }

    /**
     * 获取传输类型
     */
    public DataType getType() {
        return type;
    }

    /**
     * 获取数据来源
     */
    public BaseRequest getDataProvider() {
        return dataProvider;
    }
}
