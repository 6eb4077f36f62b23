/*
 * Reads the system call log through the content resolver and turns its rows into DataSets; it also
 * maps between numbers and contact names. queryBatch builds its sets through toDataSet and
 * addRecord. queryNumber, getAllEntityId, getAllTime and getCallLogTimes are lighter single-column
 * reads. Name lookups go to the DAO that DataDaoFactory returns for type 0. Failures are logged
 * and become empty lists, zero or null rather than exceptions.
 */
package com.tencent.transfer.services.dataprovider.dao.callLog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.base.NameMapper;
import com.tencent.transfer.services.dataprovider.dao.dataset.CallLogDataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.ErrorCode;
import com.tencent.transfer.services.dataprovider.dao.util.CalendarTimeUtil;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Call log DAO over CallLog.Calls (API 5 and later). Each call becomes TEL, N (when the row has a
 * cached name), STARTTIME, DURATION and CALLTYPE records; the title is the row id.
 */
public class SYSCallLogDaoV2 extends SYSCallLogDao implements NameMapper {

    private static final String TAG = "SYSCallLogDaoV2";

    /**
     * toDataSet reads this projection by index: 0 id, 1 number, 2 cached name, 3 date, 4 duration,
     * 5 type. The array and those indexes must change together.
     */
    private static final String[] PROJECTION = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE };

    public SYSCallLogDaoV2(Context context) {
        super(context);
        // Kept for encodeName, which uses it to fetch the contact DAO on every call.
        this.context = context;
    }

    /**
     * One id per input set, null when the insert fails, with the matching code in errList.
     */
    @Override
    public boolean add(List dataSets, List ids, int[] errList) {
        // errList must be at least as long as dataSets. The method always returns true, so callers
        // have to read errList to learn each set's outcome.
        for (int i = 0; i < dataSets.size(); i++) {
            String id = add((DataSet) dataSets.get(i));
            ids.add(id);
            errList[i] = (id == null) ? ErrorCode.TCC_ERR_DATA_COMMAND_FAILED.getCode() : ErrorCode.TCC_ERR_NONE.getCode();
        }
        return true;
    }

    @Override
    public DataSet[] queryBatch(String[] ids) {
        List result = new ArrayList();
        Cursor cursor = null;
        try {
            String selection = null;
            if (ids != null && ids.length > 0) {
                StringBuilder where = new StringBuilder(CallLog.Calls._ID).append(" IN (");
                for (int i = 0; i < ids.length; i++) {
                    where.append(i == 0 ? "?" : ",?");
                }
                selection = where.append(")").toString();
            } else {
                ids = null;
            }
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, PROJECTION, selection, ids,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            // A null cursor gives an empty array, the same as when no rows match.
            if (cursor == null) {
                return new DataSet[0];
            }
            while (cursor.moveToNext()) {
                result.add(toDataSet(cursor));
            }
        } catch (Exception e) {
            // After an exception partway through the rows, the sets already built are still
            // returned.
            Logger.e(TAG, "queryBatch " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return (DataSet[]) result.toArray(new DataSet[0]);
    }

    /**
     * Records go in this order: TEL, then N only when the cached name is non-empty, then
     * STARTTIME, DURATION and CALLTYPE. Any call type other than incoming, outgoing or missed gets
     * no CALLTYPE record at all.
     */
    private DataSet toDataSet(Cursor cursor) {
        CallLogDataSet set = new CallLogDataSet();
        set.setTitle(cursor.getString(0));
        addRecord(set, "TEL", cursor.getString(1));
        String name = cursor.getString(2);
        if (!TextUtils.isEmpty(name)) {
            addRecord(set, "N", name);
        }
        // STARTTIME is the millisecond date formatted by CalendarTimeUtil. getAllTime uses the
        // same formatting, so the texts from both can be compared directly.
        addRecord(set, "STARTTIME", CalendarTimeUtil.formatTime(cursor.getLong(3)));
        // The duration column's value, in seconds, written as decimal text; for example, 65
        // becomes "65".
        addRecord(set, "DURATION", String.valueOf(cursor.getLong(4)));
        int type = cursor.getInt(5);
        if (type == CallLog.Calls.INCOMING_TYPE) {
            addRecord(set, "CALLTYPE", "INCOMING");
        } else if (type == CallLog.Calls.OUTGOING_TYPE) {
            addRecord(set, "CALLTYPE", "OUTGOING");
        } else if (type == CallLog.Calls.MISSED_TYPE) {
            addRecord(set, "CALLTYPE", "MISS");
        }
        return set;
    }

    /**
     * A null value becomes an empty string, so a call with no number still gets a TEL record with
     * an empty value.
     */
    private static void addRecord(DataSet set, String name, String value) {
        DataRecord record = new DataRecord();
        record.appendPart(0, name);
        record.appendPart(2, value == null ? "" : value);
        set.addItem(record);
    }

    @Override
    public int queryNumber() {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID }, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Logger.e(TAG, "queryNumber " + e.toString());
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List getAllEntityId(String selection, String sortOrder) {
        List ids = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID }, selection, null, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.e(TAG, "getAllEntityId " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * The start time of every call, in the text STARTTIME carries.
     */
    @Override
    public List getAllTime() {
        List times = new ArrayList();
        List<Long> dates = getCallLogTimes();
        if (dates != null) {
            for (Long date : dates) {
                times.add(CalendarTimeUtil.formatTime(date.longValue()));
            }
        }
        return times;
    }

    /**
     * Returns raw millisecond dates in provider order. Null means the query failed or gave no
     * cursor, while an empty list means there are no calls; values read before an exception are
     * discarded.
     */
    public List<Long> getCallLogTimes() {
        List<Long> times = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.DATE }, null, null, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                times.add(Long.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            Logger.e(TAG, "getCallLogTimes " + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return times;
    }

    /**
     * The contact name stored for a number, looked up in the contacts; null when there is none.
     */
    @Override
    public String encodeName(String number) {
        // Returns null when the number is null or the DAO from DataDaoFactory does not implement
        // NameMapper. Otherwise the answer is that DAO's decodeName result for the number.
        IDao contactDao = DataDaoFactory.getDataDao(0, context);
        if (number == null || !(contactDao instanceof NameMapper)) {
            return null;
        }
        return ((NameMapper) contactDao).decodeName(number);
    }

    @Override
    public String decodeName(String number) {
        return encodeName(number);
    }
}
