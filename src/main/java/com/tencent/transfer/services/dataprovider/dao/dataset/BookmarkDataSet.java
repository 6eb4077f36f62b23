/*
 * Bookmark records in the shared cursor list, tagged VBOOKMARK, with a CRC32 checksum over the
 * third part (index 2) of each record.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.zip.CRC32;

/**
 * This class represents a bookmark data set. 
 *
 */
public class BookmarkDataSet extends AbstractDataSet {

    public BookmarkDataSet() {
        // Sets the same starting values the super constructor already gave: cursor 0, empty list,
        // empty title.
        position = 0;
        items = new ArrayList();
        title = new String();
    }
    
    @Override
    public DataType getDataType() {
        return DataType.VBOOKMARK;
    }
    
    @Override
    public int getChecksum() {
        // Narrows the unsigned 32-bit CRC to int, so values above 2^31-1 come out negative.
        return (int) computeChecksum(FilterType.FILTER_ALL);
    }
    
    /**
     * filterType is not read. Part 2 of each non-null record is concatenated in order, encoded as
     * UTF-8, and hashed; a null list gives 0. Because nothing separates the parts, records "a" and
     * "b" hash the same as a single record "ab".
     */
    public long computeChecksum(FilterType filterType) {
        CRC32 crc = new CRC32();
        
        StringBuilder builder = new StringBuilder();

        if (null == this.items) {
            return 0L;
        }
        
        for (int i = 0; i < this.items.size(); ++i) {
            DataRecord item = (DataRecord) this.items.get(i);
            if (item != null) {
                builder = builder.append(item.getPart(2));
            }                
        }
        
        byte[] bytes = null;
        
        try {
            bytes = builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return 0L;
        }
        
        crc.update(bytes);
        return crc.getValue();
    }
}
