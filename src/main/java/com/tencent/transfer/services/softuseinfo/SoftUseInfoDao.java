/*
 * Reads and writes usage records in the software_use_info table of softuseinfo_log.db. Each public
 * method opens the database lazily through initDatabase, runs one query, insert, update or delete,
 * and then calls releaseDatabase, which closes the helper and clears both fields so the next call
 * reopens from scratch. Rows become columns through toContentValues on the way in and entities
 * through readEntity on the way out. updateLog is synchronized and looks up the newest row for a
 * feature before rewriting that row by _id.
 */
package com.tencent.transfer.services.softuseinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * for access database
 *
 */

class SoftUseInfoDao {
    private SoftUseInfoDaoHelper dbHelper = null;
    private SQLiteDatabase database = null;
    private Context context = null;

    public SoftUseInfoDao(Context c) {
        this.context = c;
    }

    /**
     * Opens the writable database only when none is held. If the first open throws, the file is
     * deleted through resetDatabase and opened once more, so an unopenable file is replaced by an
     * empty one. If the second open also fails, database stays null and the error is only logged.
     */
    private void initDatabase() {
        if (this.database == null) {
            this.dbHelper = new SoftUseInfoDaoHelper(this.context, "softuseinfo_log.db", null, 1);
            boolean b = true;

            if (this.database == null) {
                try {
                    this.database = this.dbHelper.getWritableDatabase();
                } catch (Throwable t) {
                    b = false;
                    Logger.e("SoftwareUseInfoDao", "init() 1 t = " + t.toString());
                }
            }
            //try to reset database
            if (this.database == null || b == false) {
                try {
                    this.resetDatabase();
                    this.database = this.dbHelper.getWritableDatabase();
                } catch (Throwable t) {
                    Logger.e("SoftwareUseInfoDao", "init() 2 t = " + t.toString());
                }
            }
        }
    }

    /**
     * Deletes the database file through the helper's removeDatabase, creating a helper first when
     * none is held. A failure is logged, not thrown.
     */
    public void resetDatabase() {
        if (this.dbHelper == null) {
            dbHelper = new SoftUseInfoDaoHelper(context, "softuseinfo_log.db", null, 1);
        }

        try {
            this.dbHelper.removeDatabase(context, "softuseinfo_log.db");
        } catch (Throwable t) {
            Logger.e("SoftwareUseInfoDao", "init() 2 t = " + t.toString());
        }

    }

    /**
     * delete Logs
     * 
     * @return count of deleted records
     */
    public int deleteAllLogs() {
        initDatabase();
        int count = -1;
        // A null where clause deletes every row, and delete returns how many were removed.
        count = database.delete("software_use_info", null, null);
        releaseDatabase(this);

        return count;
    }

    /**
     * @return log list
     */
    public List getAllLogs() {
        initDatabase();

        Cursor cursor = null;
        List<SoftUseInfoEntity> list = null;
        try {
            // Passes no selection, grouping, ordering or limit, so every row comes back with all
            // its columns.
            cursor = database.query("software_use_info", null, null, null, null, null, null, null);
            list = cursorToList(cursor);
            return list;
        } catch (Exception e) {
            // A query or mapping error is logged and the method falls through to return null,
            // which uploadAllLogs treats the same as an empty table.
            Logger.e("SoftwareUseInfoDao", "getAllLog e = " + e.toString());
        } finally {

            releaseDatabase(this);
        }

        return null;
    }

    /**
     * cursor to list
     * 
     * @param cursor
     */
    private List cursorToList(Cursor cursor) {

        // A null cursor gives null and a cursor with no rows gives an empty list. Otherwise each
        // row becomes an entity that includes its feature_id, and the cursor is closed before
        // returning.
        List<SoftUseInfoEntity> list = new ArrayList<SoftUseInfoEntity>();

        if (cursor == null)
            return null;

        if (!cursor.moveToFirst()) {
            //no record
            cursor.close();
            releaseDatabase(this);
            return list;
        }

        while (!cursor.isAfterLast()) {
            list.add(readEntityWithFeature(cursor));
            cursor.moveToNext();
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * insert log to database
     * 
     * @param softUseInfoEntity
     * @return
     */
    public boolean addLog(final SoftUseInfoEntity softUseInfoEntity) {
        initDatabase();
        long rowId = -1;
        ContentValues values = toContentValues(softUseInfoEntity);
        try {
            // insert returns the new row id or -1 on failure, so the method returns true only when
            // a row was written. An exception also leaves the id at -1.
            rowId = database.insert("software_use_info", "_id", values);
        } catch (Exception e) {
            Logger.e("SoftwareUseInfoDao",
                    "addLog(final SoftUseInfoEntity softUseInfoEntity) e = " + e.toString());
        } finally {
            releaseDatabase(this);
        }
        return (-1 != rowId);
    }

    /**
     * get log by featureId
     * 
     * @param featureId
     * @return
     */
    public SoftUseInfoEntity getLogByFeatureId(final int featureId) {
        initDatabase();

        Cursor cursor = null;
        SoftUseInfoEntity softUseInfoEntity = null;
        try {
            // Picks the newest row for the feature: rows are sorted by _id descending and the
            // limit of 1 keeps only the first. For example, with rows for feature 7 at _id 4, 9
            // and 12, the entity for _id 12 is returned.
            String selection = "feature_id=?";
            cursor = this.database.query("software_use_info", null, selection, new String[] { String
                    .valueOf(featureId) }, null, null, "_id desc", "1");

            // no result
            if (null == cursor) {
                return softUseInfoEntity;
            }

            if (!cursor.moveToFirst()) {
                // no record
                cursor.close();

                releaseDatabase(this);
            }

            if (!cursor.isAfterLast()) {
                softUseInfoEntity = readEntityWithFeature(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.e("SoftwareUseInfoDao", "getLog(int featureId) e = " + e.toString());
        } finally {
            releaseDatabase(this);
        }

        return softUseInfoEntity;
    }

    /**
     * update log params
     * 
     * @param softUseInfoEntity
     * @return
     */
    public synchronized long updateLog(SoftUseInfoEntity softUseInfoEntity) {

        int retCount = 0;

        // The target row is found by feature id, so only the newest row for that feature is
        // rewritten. If no row matches, the method returns 0 without touching the table.
        SoftUseInfoEntity entity = getLogByFeatureId(softUseInfoEntity.getFeatureId());
        if (null == entity) {
            return retCount;
        }

        initDatabase();

        String selection = "_id=?";

        // Every column of the new entity, including feature_id, is written over the row found
        // above. Because _id is the primary key, the returned count is 0 or 1.
        ContentValues values = toContentValues(softUseInfoEntity);
        try {
            if (null != database) {
                retCount = database.update("software_use_info", values, selection, new String[] { String
                        .valueOf(entity.getRowId()) });
            } else {
                Logger.e("SoftwareUseInfoDao", "updateLastOneLog()  db= null");
            }
        } catch (Exception e) {
            Logger.e("SoftwareUseInfoDao", "updateSyncLog e = " + e.toString());
        } finally {
            releaseDatabase(this);
        }
        return retCount;
    }

    /**
     * read entity from cursor
     * 
     * @param cursor
     * @return
     */
    private SoftUseInfoEntity readEntityWithFeature(Cursor cursor) {
        // Adds feature_id on top of the shared columns that readEntity reads.
        SoftUseInfoEntity e = readEntity(cursor);
        e.setFeatureId(cursor.getInt(cursor.getColumnIndex("feature_id")));
        return e;
    }

    private SoftUseInfoEntity readEntity(Cursor cursor) {

        SoftUseInfoEntity e = new SoftUseInfoEntity();
        // Columns are looked up by name, so their order in the table does not matter. Each name
        // must match the schema built in SoftUseInfoDaoHelper.
        e.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
        e.setNetType(cursor.getInt(cursor.getColumnIndex("net_type")));
        e.setSucc(cursor.getInt(cursor.getColumnIndex("succ")));
        e.setLocale(cursor.getString(cursor.getColumnIndex("lc")));

        e.setCurrentTime(cursor.getLong(cursor.getColumnIndex("current_time")));
        e.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        e.setFailReason(cursor.getInt(cursor.getColumnIndex("fail_reason")));
        e.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
        e.setParamValues(cursor.getString(cursor.getColumnIndex("param_values")));

        e.setExtraIntKey(cursor.getInt(cursor.getColumnIndex("extra_int_key")));
        e.setExtraCharKey(cursor.getString(cursor.getColumnIndex("extra_char_key")));

        return e;
    }

    private ContentValues toContentValues(SoftUseInfoEntity softUseInfoEntity) {
        ContentValues values = new ContentValues();

        // _id is not written, so SQLite assigns it on insert and update keeps the existing value.
        values.put("feature_id", softUseInfoEntity.getFeatureId());
        values.put("lc", softUseInfoEntity.getLocale());
        values.put("net_type", softUseInfoEntity.getNetType());
        values.put("succ", softUseInfoEntity.getSucc());
        values.put("time", softUseInfoEntity.getTime());
        values.put("current_time", softUseInfoEntity.getCurrentTime());
        values.put("fail_reason", softUseInfoEntity.getFailReason());
        values.put("process", softUseInfoEntity.getProcess());
        values.put("param_values", softUseInfoEntity.getParamValues());

        values.put("extra_int_key", softUseInfoEntity.getExtraIntKey());
        values.put("extra_char_key", softUseInfoEntity.getExtraCharKey());

        return values;
    }

    /**
     * Drops the database reference, then closes and discards the helper, so the next initDatabase
     * builds a new helper and reopens the file. Nothing happens when no database is held.
     */
    private void releaseDatabase(SoftUseInfoDao softUseInfoDao) {
        if (softUseInfoDao.database != null) {
            softUseInfoDao.database = null;

            if (dbHelper != null) {
                softUseInfoDao.dbHelper.close();
                softUseInfoDao.dbHelper = null;
            }
        }
    }

}
