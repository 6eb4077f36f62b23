/*
 * Call log records tagged VCALLLOG, checksummed as the CRC32 of each non-null record's part 2,
 * joined in list order and UTF-8 encoded.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import com.tencent.wscl.util.Logger;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * This class represents a call log data set.
 *
 */
public class CallLogDataSet extends AbstractDataSet {
    
    @Override
    public DataType getDataType() {
        return DataType.VCALLLOG;
    }
    
    @Override
    public int getChecksum() {
        return (int) computeChecksum(FilterType.FILTER_ALL);
    }
    
    /**
     * filterType is not consulted. getChecksum casts this unsigned long to int, keeping only the
     * low 32 bits.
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
            // Logs the encoding failure under the call log tag and returns 0.
            Logger.error("SYSCallLog", "getCheckSum(), " + e.toString());
            return 0L;
        }
        
        crc.update(bytes);
        return crc.getValue();
    }
}
