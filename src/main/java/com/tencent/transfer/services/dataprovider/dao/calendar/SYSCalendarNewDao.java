/*
 * Converts system calendar events into CalendarDataSet records of property name and value, and
 * adds, lists and deletes events through the ContentResolver. getIDao picks a subclass by API
 * level, and the constructor makes the same split when it chooses the account and reminder DAOs;
 * that subclass supplies column mapping, cursors, queries and ContentValues building. Reading runs
 * through doReadCalendars, which calls assemblyCalendarData for each row; that method calls
 * mapColumnIndex and then fetches the reminder text for the event id. Writing runs through add,
 * which inserts into calanderEventURI and then stores reminders under the new row id. Deletion
 * gathers ids with getAllIds and removes them in batches.
 */
package com.tencent.transfer.services.dataprovider.dao.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.transfer.services.dataprovider.dao.base.ActionResult;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.CalendarDataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.ErrorCode;
import com.tencent.transfer.services.dataprovider.dao.dataset.FilterType;
import com.tencent.transfer.services.dataprovider.dao.util.CalendarTimeUtil;
import com.tencent.wscl.common.Md5Util;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SYSCalendarNewDao implements IDao {
    protected static final String TAG = "SYSCalendarNewDao";
    /**
     * Taken from the context in the constructor; add, getAllIds' subclass cursors and delete all
     * reach the calendar provider through it.
     */
    protected ContentResolver mContentResolver;
    protected CalendarDaoBase mCalendarAcc = null;
    /**
     * insertReminders delegates to this DAO, so add depends on the constructor having set it.
     */
    protected CalendarReminderDaoBase mCalendarReminder = null;
    /**
     * Set by the subclass's mapColumnIndex; while it stays false, assemblyCalendarData returns
     * null for every row instead of reading columns.
     */
    protected boolean columnIndexMapped = false;
    /**
     * Static, so one value serves every instance; add inserts into it and delete removes from it,
     * and it is null until assigned.
     */
    protected static Uri calanderEventURI = null;
    /**
     * Column positions in the current cursor, -1 until mapColumnIndex fills them;
     * assemblyCalendarData reads each row through these.
     */
    protected int index_id = -1;
    protected int index_title = -1;
    protected int index_event_location = -1;
    protected int index_desc = -1;
    protected int index_event_status = -1;
    protected int index_dtstart = -1;
    protected int index_dtend = -1;
    protected int index_eventtimezone = -1;
    protected int index_duration = -1;
    protected int index_allday = -1;
    protected int index_hasalarm = -1;
    protected int index_rrule = -1;

    public abstract List getKeyFieldsMd5();

    @Override
    public abstract int queryNumber();

    protected abstract ContentValues getContentValues(DataSet dataSet, StringBuilder stringBuilder);

    protected abstract Cursor getNormalCursor(String[] strArr, String str, String[] strArr2, String str2);

    @Override
    public abstract DataSet[] queryBatch(String[] strArr);

    protected abstract Cursor queryData(String str, String[] strArr);

    protected abstract void mapColumnIndex(Cursor cursor);

    protected SYSCalendarNewDao(Context context) {
        this.mContentResolver = context.getContentResolver();
        // API 14 and up gets the V4 account and reminder DAOs; lower levels get the local account
        // DAO and the older reminder DAO.
        if (DeviceInfo.isApiAtLeast14()) {
            this.mCalendarAcc = new CalendarAccountDaoV4(context);
            this.mCalendarReminder = new CalendarReminderDaoV4(context);
            return;
        }
        this.mCalendarAcc = new LocalCalendarAccountDao(context);
        this.mCalendarReminder = new CalendarReminderDao(context);
    }

    /**
     * Mirrors the constructor's API-level split, returning the V4Up subclass at API 14 or above
     * and V4Below otherwise.
     */
    public static IDao getIDao(Context context) {
        if (!DeviceInfo.isApiAtLeast14()) {
            return new SYSCalendarNewDaoV4Below(context);
        }
        return new SYSCalendarNewDaoV4Up(context);
    }

    /**
     * Hashes the DTSTART, DURATION and SUMMARY values as the event's identity; other records are
     * skipped, and a later record with one of these names overwrites an earlier one. Returns null
     * for a null set or when rewind fails.
     */
    public String caculateKeyFieldsMd5(DataSet dataSet) {
        if (null == dataSet) {
            return null;
        }
        String str = null;
        if (!dataSet.rewind()) {
            return str;
        }
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = str;
        while (!dataSet.isAtEnd()) {
            DataRecord dataRecord = dataSet.getCurrent();
            if (dataRecord != null) {
                String part = dataRecord.getPart(0);
                if (null != part) {
                    str = dataRecord.getPart(2);
                    if (null != str) {
                        if (part.equals("DTSTART")) {
                            str2 = str;
                        } else if (part.equals("DURATION")) {
                            str3 = str;
                        } else if (part.equals("SUMMARY")) {
                            str4 = str;
                        }
                    }
                }
            }
            dataSet.next();
        }
        StringBuilder stringBuilder = new StringBuilder();
        // A missing field is appended as the text "null", so DTSTART "X", no DURATION and SUMMARY
        // "Call" hash the string "XnullCall".
        stringBuilder.append(str2).append(str3).append(str4);
        try {
            return Md5Util.md5HexOfBytes(stringBuilder.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // str5 still holds the initial null, so an encoding failure returns null like the
            // empty cases.
            return str5;
        }
    }

    /**
     * Reports true when an unfiltered, unprojected query through getNormalCursor has at least one
     * row; an IllegalArgumentException from the query leaves the answer false, and the cursor is
     * closed in every case.
     */
    public boolean isExisted(String str) {
        Logger.info(TAG, "isExisted enter");
        boolean z = false;
        Cursor cursor = null;
        try {
            cursor = getNormalCursor(null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                z = true;
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "isExisted  IllegalArgumentException strEntityId = " + str);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Logger.info(TAG, "isExisted  ret = " + z);
        }
        Logger.info(TAG, "isExisted leave");
        return z;
    }

    public List query() {
        return null;
    }

    @Override
    public abstract List getAllEntityId(List list, boolean z);

    public DataSet query(String str) {
        return null;
    }

    public DataSet query(String str, FilterType filterType) {
        return null;
    }

    /**
     * Appends one DataSet per row from the first; rows that assemblyCalendarData cannot build are
     * appended as null, so callers must tolerate null entries. A null or empty cursor gives an
     * empty list.
     */
    protected List doReadCalendars(Cursor cursor, CalendarReminderDaoBase calendarReminderDaoBase) {
        List arrayList = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            DataSet assemblyCalendarData;
            // The do/while starts only after moveToFirst succeeded, so the body runs at least once
            // and stops once the cursor passes the last row.
            do {
                assemblyCalendarData = assemblyCalendarData(cursor, calendarReminderDaoBase);
                arrayList.add(assemblyCalendarData);
                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }
        return arrayList;
    }

    /**
     * Maps one cursor row to a CalendarDataSet titled with the event id; each record holds the
     * property name in part 0 and its value in part 2.
     */
    protected DataSet assemblyCalendarData(Cursor cursor, CalendarReminderDaoBase calendarReminderDaoBase) {
        if (cursor == null) {
            return null;
        }
        // Called for every row so the subclass can resolve column positions against this cursor
        // before any get call.
        mapColumnIndex(cursor);
        if (!this.columnIndexMapped) {
            return null;
        }
        CalendarDataSet calendarDataSet = new CalendarDataSet();
        try {
            DataRecord dataRecord2;
            DataRecord dataRecord3 = null;
            DataRecord dataRecord5 = null;
            DataRecord dataRecord6 = null;
            DataRecord dataRecord7 = null;
            DataRecord dataRecord8 = null;
            DataRecord dataRecord9 = null;
            // A row without an id yields null, because the id is both the title and the key for
            // looking up reminders.
            String string = cursor.getString(this.index_id);
            if (string == null) {
                return null;
            }
            String string2 = cursor.getString(this.index_title);
            if (!TextUtils.isEmpty(string2)) {
                dataRecord2 = new DataRecord();
                dataRecord2.appendPart(0, "SUMMARY");
                dataRecord2.appendPart(2, string2);
            } else {
                dataRecord2 = null;
            }
            String string3 = cursor.getString(this.index_event_location);
            if (!TextUtils.isEmpty(string3)) {
                dataRecord3 = new DataRecord();
                dataRecord3.appendPart(0, "LOCATION");
                dataRecord3.appendPart(2, string3);
            }
            String string4 = cursor.getString(this.index_desc);
            if (!TextUtils.isEmpty(string4)) {
                dataRecord9 = new DataRecord();
                dataRecord9.appendPart(0, "DESCRIPTION");
                dataRecord9.appendPart(2, string4);
            }
            // Text fields are skipped when empty, but STATUS, DTSTART, DTEND and X-ALLDAYEVENT
            // records are built for every row.
            DataRecord dataRecord10 = new DataRecord();
            dataRecord10.appendPart(0, "STATUS");
            dataRecord10.appendPart(2, CalendarValueConverter.formatStatus(cursor.getInt(this.index_event_status)));
            DataRecord dataRecord11 = new DataRecord();
            dataRecord11.appendPart(0, "DTSTART");
            dataRecord11.appendPart(2, CalendarTimeUtil.formatDateTime(cursor.getLong(this.index_dtstart)));
            DataRecord dataRecord12 = new DataRecord();
            dataRecord12.appendPart(0, "DTEND");
            dataRecord12.appendPart(2, CalendarTimeUtil.formatDateTime(cursor.getLong(this.index_dtend)));
            String string5 = cursor.getString(this.index_eventtimezone);
            if (!TextUtils.isEmpty(string5)) {
                dataRecord8 = new DataRecord();
                dataRecord8.appendPart(0, "X-TIMEZONE");
                dataRecord8.appendPart(2, CalendarValueConverter.formatTzid(string5));
            }
            string3 = cursor.getString(this.index_duration);
            if (!TextUtils.isEmpty(string3)) {
                dataRecord7 = new DataRecord();
                dataRecord7.appendPart(0, "DURATION");
                dataRecord7.appendPart(2, string3);
            }
            string5 = cursor.getString(this.index_rrule);
            if (!TextUtils.isEmpty(string5)) {
                dataRecord6 = new DataRecord();
                dataRecord6.appendPart(0, "RRULE");
                dataRecord6.appendPart(2, string5);
            }
            DataRecord dataRecord13 = new DataRecord();
            dataRecord13.appendPart(0, "X-ALLDAYEVENT");
            dataRecord13.appendPart(2, String.valueOf(cursor.getInt(this.index_allday)));
            // Integer.valueOf throws on a non-numeric id; the catch below turns that, like any
            // other failure here, into a null result.
            dataRecord5 = contructReminders(calendarReminderDaoBase, Integer.valueOf(string).intValue());
            // Records go in this fixed order and addRecord skips the null ones; RRULE comes last,
            // after the X-ALARM record.
            calendarDataSet.setTitle(string);
            addRecord(calendarDataSet, dataRecord2);
            addRecord(calendarDataSet, dataRecord3);
            addRecord(calendarDataSet, dataRecord9);
            addRecord(calendarDataSet, dataRecord10);
            addRecord(calendarDataSet, dataRecord11);
            addRecord(calendarDataSet, dataRecord12);
            addRecord(calendarDataSet, dataRecord8);
            addRecord(calendarDataSet, dataRecord7);
            addRecord(calendarDataSet, dataRecord13);
            addRecord(calendarDataSet, dataRecord5);
            addRecord(calendarDataSet, dataRecord6);
            return calendarDataSet;
        } catch (Throwable th) {
            Logger.error(TAG, "assemblyCalendarData(), " + th.getMessage());
            return null;
        }
    }

    /**
     * Lets callers pass optional records straight in: a null record or null set is ignored.
     */
    protected void addRecord(CalendarDataSet calendarDataSet, DataRecord dataRecord) {
        if (null == calendarDataSet || null == dataRecord) {
        } else {
            calendarDataSet.addItem(dataRecord);
        }
    }

    /**
     * Returns an X-ALARM record holding the reminder string for event i, or null when it has none,
     * which addRecord then skips.
     */
    protected DataRecord contructReminders(CalendarReminderDaoBase calendarReminderDaoBase, int i) {
        String reminders = calendarReminderDaoBase.getReminders(i);
        if (TextUtils.isEmpty(reminders)) {
            return null;
        }
        DataRecord dataRecord = new DataRecord();
        dataRecord.appendPart(0, "X-ALARM");
        dataRecord.appendPart(2, reminders);
        return dataRecord;
    }

    /**
     * Returns the new event's row id as a string, or null when the set is null, no ContentValues
     * can be built, the insert returns no URI, or anything throws.
     */
    public String add(DataSet dataSet) {
        if (dataSet == null) {
            return null;
        }
        long j = -1;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // The subclass fills stringBuilder while building the values; its text is passed on as
            // reminder data once the event row exists.
            ContentValues contentValues = getContentValues(dataSet, stringBuilder);
            if (null == contentValues) {
                return null;
            }
            Uri insert = this.mContentResolver.insert(calanderEventURI, contentValues);
            if (null == insert) {
                return null;
            }
            j = ContentUris.parseId(insert);
            String stringBuilder2 = stringBuilder.toString();
            // Reminders are keyed by the new event id, so they can only be written after the
            // insert succeeds.
            insertReminders(j, stringBuilder2);
            return Long.toString(j);
        } catch (Exception e) {
            Logger.error(TAG, "add(), " + e.toString());
            return null;
        }
    }

    protected void insertReminders(long j, String str) {
        this.mCalendarReminder.insertReminders(j, str);
    }

    @Override
    public boolean add(List list, List list2, int[] iArr) {
        int size = list.size();
        String str = "-1";
        for (int i = 0; i < size; i++) {
            String add = add((DataSet) list.get(i));
            list2.add(add);
            if (null == add) {
                iArr[i] = ErrorCode.TCC_ERR_DATA_COMMAND_FAILED.getCode();
            } else {
                iArr[i] = ErrorCode.TCC_ERR_NONE.getCode();
            }
        }
        return true;
    }

    public ActionResult update(DataSet dataSet) {
        return null;
    }

    @Override
    public boolean update(List list, int[] iArr) {
        return false;
    }

    /**
     * Collects every event _id as a string; returns null if no cursor is obtained and the ids read
     * so far if an exception occurs, closing the cursor either way.
     */
    public List getAllIds() {
        List arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = getNormalCursor(new String[]{"_id"}, null, null, null);
            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                arrayList.add(cursor.getString(0));
                cursor.moveToNext();
            }
            return arrayList;
        } catch (Throwable th) {
            Logger.error(TAG, "queryNumber Throwable=" + th.toString());
            return arrayList;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Builds an IN clause from the values as given, e.g. column "_id" with {"4","7"} gives "_id IN
     * (4,7)"; null or empty input gives null. The capacity is only a starting size estimate.
     */
    protected final String getSelectionStrings(String str, String[] strArr) {
        if (null == strArr || strArr.length == 0) {
            return null;
        }
        int length = strArr.length;
        StringBuilder stringBuilder = new StringBuilder((length * 5) + 19);
        if (length > 0) {
            stringBuilder.append(str);
            stringBuilder.append(" IN (");
            for (String str2 : strArr) {
                stringBuilder.append(str2);
                stringBuilder.append(',');
            }
            // The last character is the comma after the final value, replaced here to close the
            // list.
            stringBuilder.setCharAt(stringBuilder.length() - 1, ')');
        }
        return stringBuilder.toString();
    }

    public ActionResult delete(String str) {
        return null;
    }

    /**
     * Returns ENTITY_NOT_FOUND for null or empty input, and ACTION_SUCCEED only when every batch
     * removed at least one row.
     */
    public ActionResult delete(String[] strArr) {
        Logger.verbose(TAG, "delete mutiple enter");
        if (strArr != null && strArr.length > 0) {
            List asList = Arrays.asList(strArr);
            // ids are deleted in chunks of 250
            int i2 = 250;
            int size = asList.size();
            int i3 = 0;
            // For 600 ids the batches cover indexes 0-249, 250-499 and 500-599, the last end
            // capped at size.
            while (i3 < asList.size()) {
                int i4 = i2 + i3;
                if (i4 > size) {
                    i4 = size;
                }
                List subList = asList.subList(i3, i4);
                try {
                    String selectionStrings = getSelectionStrings("_id", (String[]) subList.toArray(new String[0]));
                    // A batch that deletes no rows, or any exception, ends with ACTION_FAILED;
                    // batches already run stay deleted.
                    if (selectionStrings != null && this.mContentResolver.delete(calanderEventURI, selectionStrings, null) <= 0) {
                        return ActionResult.ACTION_FAILED;
                    }
                    i3 = i4;
                } catch (Throwable th) {
                    Logger.error(TAG, "delete Throwable " + th.getMessage());
                    return ActionResult.ACTION_FAILED;
                }
            }
            Logger.verbose(TAG, "delete mutiple leave");
            return ActionResult.ACTION_SUCCEED;
        }
        return ActionResult.ENTITY_NOT_FOUND;
    }

    /**
     * Feeds getAllIds into delete: an empty calendar gives an empty array and so ENTITY_NOT_FOUND,
     * while a null id list gives ACTION_FAILED.
     */
    public ActionResult deleteAll() {
        Logger.verbose(TAG, "delete all enter");
        try {
            List allIds = getAllIds();
            if (allIds != null) {
                return delete((String[]) allIds.toArray(new String[0]));
            }
            Logger.error(TAG, "deleteAll() fail, List<String>ids = null");
            return ActionResult.ACTION_FAILED;
        } catch (Throwable th) {
            Logger.error(TAG, "delete Throwable " + th.getMessage());
            return ActionResult.ACTION_FAILED;
        }
    }

    @Override
    public String queryNameById(String str) {
        return null;
    }
}
