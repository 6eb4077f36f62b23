/*
 * Serializable status message for a transfer, carrying the current state, data type, progress
 * counters, result codes, sync key, incremental counts, memory stats, remaining time and a list of
 * per-type results. The constructor starts every message at TRANSFER_ALL_BEGIN with TRANSFER_NONE
 * and a final result of TRANSFER_SUCC. Everything else stays at Java defaults until set, except
 * remainTime, which starts at -1. SoftUseInfoUploadLogic.addTransferDetail reads getResult and
 * getFinalResult, and reports only when the result list is non-null and the final result is still
 * TRANSFER_SUCC.
 */
package com.tencent.transfer.sdk.access;

import com.tencent.transfer.services.transfer.config.TransferStats;

import java.io.Serializable;
import java.util.List;

public class TransferStatusMsg implements Serializable {

    /**
     * Fixed so that serialized instances stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = -5960008293530452037L;
    // 同步实时状态
    private UTransferState status;
    // 数据类型
    private UTransferDataType dataType;
    // 进度百分比
    private int progress;
    // 结果码
    private int resultCode;
    /**
     * 进度条总数
     */
    private int total;
    private int current;// 当前执行数

    /**
     * 文件名
     */
    private String fileName;
    /**
     * 同步失败原因
     */
    private String exception;

    /**
     * 用于直接取消操作的数据类型
     */
    private int cancelDataType;

    /**
     * 本次同步的sync key
     */
    private String syncKey;

    /**
     * 最终结果，成功失败等
     */
    private UTransferRes finalResult;
    /**
     * 增量更新额外添加
     */
    private int add;
    /**
     * update and repeat accompany add as incremental-update counts; nothing in this class derives
     * one from another.
     */
    private int update;
    private int repeat;
    /**
     * 汇报内存情况
     */
    private TransferStats tMemory;
    /**
     * 剩余时间
     */
    private int remainTime = -1;

    /**
     * 本次传输的结果列表
     */
    private List resultList;

    /**
     * Returns -1 until setRemainTime has been called.
     */
    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * Since finalResult starts as TRANSFER_SUCC, a message whose final result is never set passes
     * addTransferDetail's success check.
     */
    public TransferStatusMsg() {
        status = UTransferState.TRANSFER_ALL_BEGIN;
        dataType = UTransferDataType.TRANSFER_NONE;
        finalResult = UTransferRes.TRANSFER_SUCC;
    }

    public UTransferState getStatus() {
        return status;
    }

    public void setStatus(UTransferState status) {
        this.status = status;
    }

    public UTransferDataType getDataType() {
        return dataType;
    }

    public void setDataType(UTransferDataType dataType) {
        this.dataType = dataType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int result) {
        this.resultCode = result;
    }

    /**
     * Raw list; addTransferDetail casts each element to TransferResult and skips nulls.
     */
    public List getResult() {
        return resultList;
    }

    public void setResult(List result) {
        this.resultList = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * Defaults to TRANSFER_SUCC from the constructor rather than null.
     */
    public UTransferRes getFinalResult() {
        return finalResult;
    }

    public void setFinalResult(UTransferRes finalResult) {
        this.finalResult = finalResult;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCancelDataType() {
        return cancelDataType;
    }

    public void setCancelDataType(int cancelDataType) {
        this.cancelDataType = cancelDataType;
    }

    public String getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public TransferStats gettMemory() {
        return tMemory;
    }

    public void settMemory(TransferStats tMemory) {
        this.tMemory = tMemory;
    }
}
