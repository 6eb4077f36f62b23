/*
 * Extends the V1 SMS DAO with two reads of the message date column and a filtered batch query.
 * getAllTime maps each id to UTC time text, getSmsTimes lists the raw millisecond values, and
 * queryBatch copies V1's data sets without their SENDNAME records. Both readers close their cursor
 * in finally, on every path.
 */
package com.tencent.transfer.services.dataprovider.dao.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.SmsDataSet;
import com.tencent.transfer.services.dataprovider.dao.util.CalendarTimeUtil;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SMS DAO for API 5 and later: V1's row access plus the send times that the repeat check and the
 * new-phone check read.
 */
public class SYSSmsDaoV2 extends SYSSmsDaoV1 {

    private final static String TAG = "SYSSmsDaoV2";

    protected SYSSmsDaoV2(Context context) {
        super(context);
    }

    /**
     * Message id -> SENDDATE text, the same text getSMSEntity writes.
     */
    @Override
    public Map getAllTime() {
        Map times = new HashMap();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(smsUri, new String[] {DB_COLUMN_ID, DB_COLUMN_DATE}, null, null, null);
            if (cursor == null) {
                // A null cursor gives an empty map, not null.
                return times;
            }
            while (cursor.moveToNext()) {
                // The text is in formatTime's UTC form, e.g. 0 ms gives "19700101T000000Z".
                times.put(cursor.getString(0), CalendarTimeUtil.formatTime(cursor.getLong(1)));
            }
        } catch (Exception e) {
            // The map still holds the rows read before the failure and is returned as is.
            Logger.e(TAG, "getAllTime " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return times;
    }

    /**
     * The messages as they come back from a backup file: the local file leaves SENDNAME out (it is
     * looked up again on this phone), so it is left out here too and the checksums compare alike.
     */
    @Override
    public List queryBatch(List strEntityIds) {
        List smsInfos = super.queryBatch(strEntityIds);
        // A null list from V1 passes straight through.
        if (smsInfos == null) {
            return null;
        }
        List result = new ArrayList();
        for (int i = 0; i < smsInfos.size(); i++) {
            DataSet set = (DataSet) smsInfos.get(i);
            if (set == null) {
                // A null entry stays in place so each result keeps the position of its requested
                // id.
                result.add(null);
                continue;
            }
            SmsDataSet copy = new SmsDataSet();
            copy.setTitle(set.getTitle());
            // The walk leaves the source set's cursor at its end, not at its start.
            for (set.rewind(); !set.isAtEnd(); set.next()) {
                DataRecord record = set.getCurrent();
                // Null records are dropped as well as any whose first part is SENDNAME; the title
                // is kept.
                if (record != null && !"SENDNAME".equals(record.getPart(0))) {
                    copy.addItem(record);
                }
            }
            result.add(copy);
        }
        return result;
    }

    public List getSmsTimes() {
        List times = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse(SMS_URI), new String[] {DB_COLUMN_DATE}, null, null, null);
            if (cursor == null) {
                // Unlike getAllTime, a null cursor gives null here, not an empty list.
                return null;
            }
            while (cursor.moveToNext()) {
                times.add(Long.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            Logger.e(TAG, "getSmsTimes " + e.toString());
            // Any failure also gives null, so a failed read differs from an empty inbox.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return times;
    }
}
