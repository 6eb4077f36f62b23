/*
 * SMS records tagged VMESSAGE, checksummed as the CRC32 of each non-null record's part 2,
 * concatenated and UTF-8 encoded.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class SmsDataSet extends AbstractDataSet {

    @Override
    public DataType getDataType() {
        return DataType.VMESSAGE;
    }

    @Override
    public int getChecksum() {
        return (int) computeChecksum(FilterType.FILTER_ALL);
    }
    
    /**
     * filterType is unused. Only part 2 counts, so records with equal part 2 but different parts 0
     * and 1 give the same checksum.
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
            // Prints the stack trace and returns 0 on an encoding failure.
            e.printStackTrace();
            return 0L;
        }
        
        crc.update(bytes);
        return crc.getValue();
    }
}
