/*
 * Calendar records tagged VCALENDAR, checksummed as the CRC32 of every non-null record's part 2,
 * concatenated and UTF-8 encoded.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * This class represents a calendar data set. 
 *
 */
public class CalendarDataSet extends AbstractDataSet {

    @Override
    public DataType getDataType() {
        return DataType.VCALENDAR;
    }
    
    @Override
    public int getChecksum() {
        return (int) computeChecksum(FilterType.FILTER_ALL);
    }
    
    /**
     * filterType is ignored. An empty list hashes zero bytes, and the record order changes the
     * result.
     */
    public long computeChecksum(FilterType filterType) {
        CRC32 crc = new CRC32();
        
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); ++i) {
            DataRecord item = (DataRecord) items.get(i);
            if (item != null) {
                builder = builder.append(item.getPart(2));
            }                
        }
        
        byte[] bytes = null;
        
        try {
            bytes = builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // An encoding failure returns 0 without logging, which cannot be told apart from a
            // real checksum of 0.
            return 0L;
        }
        
        crc.update(bytes);
        return crc.getValue();
    }
}
