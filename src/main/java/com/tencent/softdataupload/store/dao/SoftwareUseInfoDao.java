/*
 * Stores usage records in the software_use_info table of the SQLite file
 * soft_data_upload_sdk_log.db. Each public operation locks on the class object, opens the
 * database, runs one insert, query or delete, and then closes it. Closing clears both the database
 * and helper fields, so no connection is kept between calls. Opening first runs a probe query. If
 * the probe fails, the file is deleted and reopened so the helper can create the table again.
 * Errors are logged and show up as -1 or null to the caller.
 */
package com.tencent.softdataupload.store.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SoftwareUseInfoDao {

    /**
     * Non-null only between openDatabase and closeDatabase inside one locked call.
     */
    private SQLiteDatabase database;
    private SoftwareUseInfoHelper helper;

    private Context context = null;

    public SoftwareUseInfoDao(Context context) {
        this.context = context;
    }

    private void openDatabase() {
        //如果数据库未打开
        if (database == null) {
            boolean success = false;
            // Version 4 is handed to SQLiteOpenHelper, which runs onCreate for a new file and
            // onUpgrade for an older one.
            helper = new SoftwareUseInfoHelper(context, "soft_data_upload_sdk_log.db", null, 4);
            Cursor cursor = null;
            try {
                database = helper.getWritableDatabase();
                // Selects every expected column with limit "1", so a missing table or column
                // throws and marks the file as unusable.
                cursor = database.query("software_use_info",
                        new String[]{"_id", "feature_id", "net_type", "succ", "lc", "time", "current_time",
                        "fail_reason", "process", "paramvalues"}, null, null, null, null, null, "1");
                success = true;
            } catch (Throwable t) {
                Logger.error("SoftwareUseInfoDao", "init() = " + t.toString());
                success = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // 尝试修复数据库
            if (database == null || !success) {
                // Closes the helper before deleting the file it holds open. The
                // getWritableDatabase call that follows creates a new file and runs onCreate.
                try {
                    helper.close();
                    database = null;
                    resetDatabase();
                    database = helper.getWritableDatabase();
                } catch (Throwable t) {
                    // If recovery fails, database stays null. The caller's query, insert or delete
                    // then throws, and its catch reports failure.
                    Logger.error("SoftwareUseInfoDao", "init() 2 t = " + t.toString());
                }
            }
        }
    }

    /**
     * Creates the helper if needed, then deletes soft_data_upload_sdk_log.db, the file it opens,
     * so the next open builds it afresh. Errors are only logged.
     */
    public void resetDatabase() {
        // openDatabase always creates the helper first, so this branch only matters when
        // resetDatabase is called on its own.
        if (helper == null) {
            helper = new SoftwareUseInfoHelper(context, "soft_data_upload_sdk_log.db", null, 4);
        }
        try {
            helper.deleteLegacyDatabase(context);
        } catch (Throwable t2) {
            Logger.error("SoftwareUseInfoDao", "init() 2 t = " + t2.toString());
        }
    }

    // 删除日志
    public int deleteAllLogs() {
        // Locks on the class, not the instance, because SoftUseInfoManager creates a new DAO for
        // every call.
        synchronized (SoftwareUseInfoDao.class) {
            int ret = -1;
            try {
                openDatabase();
                // A null where-clause deletes every row; the return value is the number of rows
                // removed, or -1 if anything throws.
                ret = database.delete("software_use_info", null, null);
                closeDatabase();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * Returns the rows as entities, an empty list when the table is empty, and null when the query
     * fails.
     */
    public List getAllLogs() {
        synchronized (SoftwareUseInfoDao.class) {
            openDatabase();
            Cursor cursor = null;
            try {
                cursor = database.query("software_use_info", null, null, null, null, null, null, null);
                return cursorToEntities(cursor);
            } catch (Exception e) {
                Logger.error("SoftwareUseInfoDao", "getAllLog e = " + e.toString());
                return null;
            } finally {
                // Runs even when cursorToEntities has already closed the database for an empty
                // table. closeDatabase checks for null, so the second call does nothing.
                closeDatabase();
            }
        }
    }

    // 将数据库游标转换为对象链表
    private List cursorToEntities(Cursor cursor) {
        List entities = new ArrayList();
        // A null cursor gives null, which getAllLogs passes on.
        if (cursor == null) {
            return null;
        }
        // 将游标移到到第一行
        // 若游标指向数据库表的第一行，
        // 则上面方法返回true；否则返回false
        if (!cursor.moveToFirst()) {
            cursor.close();
            closeDatabase();
            return entities;
        }
        while (!cursor.isAfterLast()) {
            SoftUseInfoEntity entity = new SoftUseInfoEntity();
            // Columns are looked up by name, so their order in the table does not matter. _id is
            // not copied, so rowId stays 0.
            entity.setFeatureId(cursor.getInt(cursor.getColumnIndex("feature_id")));
            entity.setNetType(cursor.getInt(cursor.getColumnIndex("net_type")));
            entity.setSuccess(cursor.getInt(cursor.getColumnIndex("succ")));
            entity.setLifecycle(cursor.getString(cursor.getColumnIndex("lc")));
            entity.setCurrentTime(cursor.getLong(cursor.getColumnIndex("current_time")));
            entity.setTime(cursor.getInt(cursor.getColumnIndex("time")));
            entity.setFailReason(cursor.getInt(cursor.getColumnIndex("fail_reason")));
            entity.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
            entity.setParamValues(cursor.getString(cursor.getColumnIndex("paramvalues")));
            entities.add(entity);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return entities;
    }

    // 添加记录
    public long addLog2(final SoftUseInfoEntity softUseInfoEntity) {
        // The entity must not be null, because its getters run before the insert.
        // SoftUseInfoManager.addLog skips null first.
        synchronized (SoftwareUseInfoDao.class) {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("feature_id", softUseInfoEntity.getFeatureId());
            values.put("lc", softUseInfoEntity.getLifecycle());
            values.put("net_type", softUseInfoEntity.getNetType());
            values.put("succ", softUseInfoEntity.getSuccess());
            values.put("time", softUseInfoEntity.getTime());
            values.put("current_time", softUseInfoEntity.getCurrentTime());
            values.put("fail_reason", softUseInfoEntity.getFailReason());
            values.put("process", softUseInfoEntity.getProcess());
            values.put("paramvalues", softUseInfoEntity.getParamValues());
            long rowId = -1;
            try {
                // "_id" is the null-column hack SQLite needs to insert an otherwise empty row. The
                // result is the new row id, or -1 on failure.
                rowId = database.insert("software_use_info", "_id", values);
            } catch (Exception e) {
                Logger.error("SoftwareUseInfoDao", "addLog(final SoftUseInfoEntity softUseInfoEntity) e = " + e.toString());
            } finally {
                closeDatabase();
            }
            return rowId;
        }
    }

    private void closeDatabase() {
        try {
            if (database != null) {
                // Closing the helper also closes the database it opened. Both fields are nulled,
                // so the next openDatabase builds a new helper.
                helper.close();
                database = null;
                helper = null;
            }
        } catch (Exception e) {
            Logger.error("SoftwareUseInfoDao", "release(): e = " + e.toString());
        }
    }
}
