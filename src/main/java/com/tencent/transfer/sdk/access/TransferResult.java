/*
 * Serializable record of one data type's transfer outcome: result, counts, flow, time, incremental
 * add/update/repeat numbers and an end flag, all reached through plain accessors.
 * SoftUseInfoUploadLogic.addTransferDetail reads dataType, succNum and flow from these records,
 * taken from a TransferStatusMsg result list.
 */
package com.tencent.transfer.sdk.access;

import java.io.Serializable;
import java.util.List;

public class TransferResult implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = 220334414353134788L;
    private UTransferRes result;
    // 数据类型
    private UTransferDataType dataType;
    private int errorCode;
    private int succNum;
    // 全局总数
    private int all;
    private int flow;

    /**
     * Raw list; its element type is not fixed by this class.
     */
    private List localDataRecord;
    // 总流量
    private int allFlow;
    // 传输的时间
    private long time;
    private int addNum;// 增量更新添加数量
    private int updateNum;// 增量更新更新数量
    private int repeatNum;// 增量更新重复数量
    // 标记当前信息是否为传输的最后个
    private boolean isTransferEnd = true;

    public UTransferRes getResult() {
        return result;
    }

    public void setResult(UTransferRes result) {
        this.result = result;
    }

    public UTransferDataType getDataType() {
        return dataType;
    }

    public void setDataType(UTransferDataType dataType) {
        this.dataType = dataType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSuccNum() {
        return succNum;
    }

    public void setSuccNum(int succNum) {
        this.succNum = succNum;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getFlow() {
        return flow;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    public List getLocalDataRecord() {
        return localDataRecord;
    }

    public void setLocalDataRecord(List localDataRecord) {
        this.localDataRecord = localDataRecord;
    }

    public int getAllFlow() {
        return allFlow;
    }

    public void setAllFlow(int allFlow) {
        this.allFlow = allFlow;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAddNum() {
        return addNum;
    }

    public void setAddNum(int addNum) {
        this.addNum = addNum;
    }

    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }

    public int getRepeatNum() {
        return repeatNum;
    }

    public void setRepeatNum(int repeatNum) {
        this.repeatNum = repeatNum;
    }

    /**
     * Setter for isTransferEnd. Because that field starts as true, a result counts as the last one
     * unless this is called with false.
     */
    public void setTransferEd(boolean isEnd) {
        this.isTransferEnd = isEnd;
    }

    public boolean isTransferEnd() {
        return isTransferEnd;
    }
}
