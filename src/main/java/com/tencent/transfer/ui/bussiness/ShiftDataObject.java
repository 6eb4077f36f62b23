/*
 * A serializable holder that pairs a transfer data type with its count and a raw list of items to
 * transfer; the count and the list start as null and are set afterwards.
 */
package com.tencent.transfer.ui.bussiness;

import com.tencent.transfer.apps.datacount.DataNumObject;
import com.tencent.transfer.sdk.access.UTransferDataType;

import java.io.Serializable;
import java.util.List;

public class ShiftDataObject implements Serializable
{
    /**
     * A fixed ID keeps streams written earlier readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 6136407454163073586L;

    private UTransferDataType dataType;

    private DataNumObject dataCount;

    /**
     * A raw list whose element type is unchecked; serializing throws NotSerializableException if
     * the list, its items or the count are not serializable.
     */
    private List transferList;

    public ShiftDataObject(UTransferDataType dataType)
    {
        this.dataCount = null;
        this.transferList = null;

        this.dataType = dataType;
    }

    public UTransferDataType getDataType()
    {
        return this.dataType;
    }

    public void setDataType(UTransferDataType dataType)
    {
        this.dataType = dataType;
    }

    public DataNumObject getDataCount()
    {
        return this.dataCount;
    }

    public void setDataCount(DataNumObject dataCount)
    {
        this.dataCount = dataCount;
    }

    @SuppressWarnings({ "rawtypes" })
    public List getTransferList()
    {
        return this.transferList;
    }

    @SuppressWarnings({ "rawtypes" })
    public void setTransferList(List transferList)
    {
        this.transferList = transferList;
    }
}
