/*
 * Wraps VCardNameUtil's lookup and then rewinds the set, so a lookup never moves its cursor;
 * getFieldValue is the same call.
 */
package com.tencent.transfer.services.dataprovider.dao.util;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;

/**
 * Record lookups for the repeat removers; the set's cursor is put back at its first record, since
 * the DAOs' add methods walk a set from where its cursor stands.
 */
public class DaoUtils {

    public static String getEntityValue(DataSet dataSet, String name) {
        String value = VCardNameUtil.getEntityValue(dataSet, name);
        // A null set skips the rewind and returns VCardNameUtil's result unchanged.
        if (dataSet != null) {
            dataSet.rewind();
        }
        return value;
    }

    public static String getFieldValue(DataSet dataSet, String name) {
        return getEntityValue(dataSet, name);
    }
}
