/*
 * Contract for record collections: data type, title, cursor navigation over records, adding
 * records, checksum, validity and groups.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import java.util.List;

/**
 * This interface represents a collection of DataRecords.
 *
 */
public interface DataSet {
    public DataType getDataType();

    public String getTitle();
    
    public void setTitle(String title);

    public DataRecord getCurrent();

    public boolean next();

    public boolean rewind();

    public boolean isAtEnd();
    
    public void addItem(DataRecord item);
    
    public int getChecksum();
    
    public boolean isValid();
    
    public List getGroups();
    
}
