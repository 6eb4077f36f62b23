/*
 * Opens and creates the usage-record database for SoftUseInfoDao. onCreate builds the
 * software_use_info table the first time the file is opened, and onUpgrade does nothing.
 * removeDatabase deletes the file through the Context so the DAO can start again from an empty
 * database. The DAO opens this helper with version 1 in both places where it builds one.
 */
package com.tencent.transfer.services.softuseinfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wscl.util.Logger;

/**
 * for create database
 *
 */

class SoftUseInfoDaoHelper extends SQLiteOpenHelper {

    public SoftUseInfoDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // An error while creating the table is logged rather than thrown, so it does not propagate
        // out of onCreate.
        try {
            //create table
            StringBuffer sbTableOne = new StringBuffer(300);
            sbTableOne.append("CREATE TABLE IF NOT EXISTS software_use_info (");
            // _id autoincrements, giving each record a rising id. SoftUseInfoDao uses this id to
            // pick the newest row per feature and to target updates.
            sbTableOne.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sbTableOne.append("feature_id INTEGER,");
            sbTableOne.append("net_type INTEGER,");
            sbTableOne.append("succ INTEGER,");
            sbTableOne.append("lc VARCHAR(50),");
            sbTableOne.append("time INTEGER,");
            sbTableOne.append("current_time LONG,");
            sbTableOne.append("fail_reason INTEGER,");
            sbTableOne.append("process INTEGER,");
            sbTableOne.append("param_values VARCHAR(5000),");
            sbTableOne.append("extra_int_key INTEGER,");
            sbTableOne.append("extra_char_key VARCHAR(128))");
            db.execSQL(sbTableOne.toString());

            Logger.i("SoftwareUseInfoDaoHelper", "onCreate");
        } catch (Exception e) {
            Logger.e("SoftwareUseInfoDaoHelper", "onCreate(), " + e.toString());
        }
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean removeDatabase(Context context, String dbName) {
        // Returns the result of Context.deleteDatabase, which is true when the file was deleted.
        return context.deleteDatabase(dbName);
    }
}
