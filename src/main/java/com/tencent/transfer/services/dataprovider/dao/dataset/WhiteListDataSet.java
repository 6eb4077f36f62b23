/*
 * Black/white list records tagged VWBLIST, checksummed as the CRC32 of every non-null record's
 * part 2, joined in order and UTF-8 encoded.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import com.tencent.wscl.util.Logger;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * This class represents a black/white list data set.
 *
 */
public class WhiteListDataSet extends AbstractDataSet {

    @Override
    public DataType getDataType() {
        return DataType.VWBLIST;
    }

    @Override
    public int getChecksum() {
        return (int) computeChecksum(FilterType.FILTER_ALL);
    }
    
    /**
     * filterType has no effect. With no records the CRC covers zero bytes, and reordering the
     * records changes the value.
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
            // Logs the encoding failure under the list tag and returns 0.
            Logger.error("BWContact", "getCheckSum(), " + e.toString());
            return 0L;
        }
        
        crc.update(bytes);
        return crc.getValue();
    }
}
