/*
 * Per-type result record that a transfer run fills in and later merges. Every field is public and
 * written directly; counts start at 0 and localDataRecord is null until set.
 */
package com.tencent.transfer.services.transfer;

import java.util.List;

/**
 * 单个数据类型的传输结果
 * Counts are records; flow and allFlow are kB done and in total. A list type's entry is folded
 * into its base type's entry at the end of the run.
 */
public class TransferItem
{
    public EngineResult engineResult;
    public DataType dataType = DataType.DATATYPE_NONE;
    // add + update + repeat
    public int succNum;
    public int addNum;
    public int updateNum;
    public int repeatNum;
    public int all;
    public int flow;
    public int allFlow;
    public List localDataRecord;
    public long time;
    // false only on the entries added for types that were still queued when the run ended
    public boolean transferEd = true;
}
