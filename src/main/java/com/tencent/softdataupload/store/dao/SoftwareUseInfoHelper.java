/*
 * Opens soft_data_upload_sdk_log.db for SoftwareUseInfoDao and creates the software_use_info table
 * the first time the file is opened. onUpgrade only logs, so a version change leaves the existing
 * table as it is. It is the DAO's probe query that notices an unusable table and deletes the file.
 */
package com.tencent.softdataupload.store.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wscl.util.Logger;

public class SoftwareUseInfoHelper extends SQLiteOpenHelper {
    public SoftwareUseInfoHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info("SoftwareUseInfoHelper", "onCreate");
        try {
            // Errors are printed and swallowed, so a failed create leaves no table. The DAO's
            // probe query then fails and triggers its reset.
            db.execSQL("CREATE TABLE IF NOT EXISTS software_use_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,feature_id INTEGER,net_type INTEGER,succ INTEGER,lc VARCHAR(50),time INTEGER,current_time LONG,fail_reason INTEGER,process INTEGER,paramvalues VARCHAR(5000))");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("SoftwareUseInfoHelper", "onUpgrade");
    }

    /**
     * Deletes soft_data_upload_sdk_log.db, the file this helper opens. Returns whether a file was
     * removed.
     */
    public boolean deleteLegacyDatabase(Context context) {
        return context.deleteDatabase("soft_data_upload_sdk_log.db");
    }
}
