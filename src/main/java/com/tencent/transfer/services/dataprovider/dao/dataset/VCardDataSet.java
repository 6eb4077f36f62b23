/*
 * Base for vCard-style sets: reports VCARD and checksums records over parts 1 and 2, hashing PHOTO
 * records through their byte payload. It is package-private and extended by ContactDataSet.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * This class represents a VCARD data set.
 *
 */
abstract class VCardDataSet extends AbstractDataSet {
    
	VCardDataSet() {
    }
    
    @Override
    public DataType getDataType() {
        return DataType.VCARD;
	}
    
    @Override
    public int getChecksum() {
        CRC32 crc = new CRC32();
        
        byte[] bytes = null;
        
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < items.size(); ++i) {
                DataRecord item = (DataRecord) items.get(i);
                if (item != null) {
                    if (item.getPart(0).equals("PHOTO")) {
                        if (item.getData() != null)
                            builder = builder.append(item.getPart(1)).append(new String(item.getData(), "UTF-8"));
                    }else {
                        builder = builder.append(item.getPart(1)).append(item.getPart(2));
                    }
                }
            }
            bytes = builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return 0;
        }
        crc.update(bytes);
        
        long vcardValue = crc.getValue();
        int checkSum = 0;
        // Narrowing keeps the low 32 bits, so a CRC of 0xFFFFFFFF becomes -1.
        checkSum = (int) vcardValue;
        return checkSum;
    }
}
