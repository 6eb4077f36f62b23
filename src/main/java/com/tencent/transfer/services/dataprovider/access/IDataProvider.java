package com.tencent.transfer.services.dataprovider.access;

/**
 * 数据提供类接口。
 */
public interface IDataProvider {

    /**
     * 初始化对应不同的数据读写类、参数。
     * 
     * @param dataType 数据类型。
     * @param writeDataType 写数据类型。
     * @param options 数据读取参数。
     */
    void init(int dataType, int writeDataType, BaseRequest options);

    /**
     * 清除分配内存等资源。
     */
    void clear();

    /**
     * 中断操作。
     */
    void cancel();

    /**
     * 注册回调函数。
     * 
     * @param listener 回调函数。
     */
    void registerListener(DataListener listener);

    /**
     * 读取数据。
     * 
     * @param offset 数据偏移量。
     * @return 操作结果。
     */
    DataResponse getData(int offset);

    /**
     * 读取操作数据。
     */
    DataResponse getOpretData();

    /**
     * 写入数据。
     * 
     * @param dataContainer 数据容器。
     * @return 操作结果。
     */
    OperationResult writeBack(DataContainer dataContainer);

    /**
     * 写入操作数据。
     * 
     * @param dataContainer 操作数据。
     * @return 操作结果。
     */
    OperationResult writeBackOpret(DataContainer dataContainer);

    /**
     * 获取当前操作的数据类型。
     */
    DataType getDataCtrlType();

    /**
     * 获取同步进展。
     */
    SyncProgress getLocalOperateDetail();

}
