package com.tencent.qqpim.sdk.softuseinfoupload.processors;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.transfer.background.softwaredownload.download.object.DownloadSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's other SDK (softuseinfoupload): keeps pending app installs in SQLite
 * (soft_install_info.db) until SoftInstallReportTask reports and removes them.
 */
public class SoftInstallInfoDao {

    private static final String TABLE = "soft_install_info";

    private final Helper helper;

    public SoftInstallInfoDao(Context context) {
        helper = new Helper(context);
    }

    public long insert(SoftInstallInfoEntity e) {
        ContentValues v = new ContentValues();
        v.put("package_name", e.packageName);
        v.put("version_name", e.versionName);
        v.put("version_code", e.versionCode);
        v.put("file_path", e.filePath);
        v.put("soft_src_type", e.softSrcType == null ? -1 : e.softSrcType.ordinal());
        v.put("recommend_type", e.recommendType);
        v.put("install_type", e.installType);
        v.put("cms_category_id", e.cmsCategoryId);
        v.put("cms_topic_id", e.cmsTopicId);
        v.put("business_stream", e.businessStream);
        v.put("cloud_ext", e.cloudExt);
        synchronized (SoftInstallInfoDao.class) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                return db.insert(TABLE, null, v);
            } finally {
                helper.close();
            }
        }
    }

    public List<SoftInstallInfoEntity> queryByPackageName(String packageName) {
        return query("package_name=?", new String[]{packageName});
    }

    public int deleteByPackageName(String packageName) {
        return delete("package_name=?", new String[]{packageName});
    }

    public List<SoftInstallInfoEntity> queryByPackageVersion(String packageName, String versionName, int versionCode) {
        return query("package_name=? AND version_name=? AND version_code=?",
                new String[]{packageName, versionName, String.valueOf(versionCode)});
    }

    public int deleteByPackageVersion(String packageName, String versionName, int versionCode) {
        return delete("package_name=? AND version_name=? AND version_code=?",
                new String[]{packageName, versionName, String.valueOf(versionCode)});
    }

    private List<SoftInstallInfoEntity> query(String where, String[] args) {
        List<SoftInstallInfoEntity> list = new ArrayList<SoftInstallInfoEntity>();
        synchronized (SoftInstallInfoDao.class) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor c = db.query(TABLE, null, where, args, null, null, "_id");
            try {
                while (c.moveToNext()) {
                    SoftInstallInfoEntity e = new SoftInstallInfoEntity();
                    e.packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
                    e.versionName = c.getString(c.getColumnIndexOrThrow("version_name"));
                    e.versionCode = c.getInt(c.getColumnIndexOrThrow("version_code"));
                    e.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
                    int src = c.getInt(c.getColumnIndexOrThrow("soft_src_type"));
                    e.softSrcType = src < 0 ? null : DownloadSource.copyValues()[src];
                    e.recommendType = c.getInt(c.getColumnIndexOrThrow("recommend_type"));
                    e.installType = c.getInt(c.getColumnIndexOrThrow("install_type"));
                    e.cmsCategoryId = c.getString(c.getColumnIndexOrThrow("cms_category_id"));
                    e.cmsTopicId = c.getString(c.getColumnIndexOrThrow("cms_topic_id"));
                    e.businessStream = c.getString(c.getColumnIndexOrThrow("business_stream"));
                    e.cloudExt = c.getString(c.getColumnIndexOrThrow("cloud_ext"));
                    list.add(e);
                }
            } finally {
                c.close();
                helper.close();
            }
        }
        return list;
    }

    private int delete(String where, String[] args) {
        synchronized (SoftInstallInfoDao.class) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                return db.delete(TABLE, where, args);
            } finally {
                helper.close();
            }
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "soft_install_info.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "package_name TEXT,version_name TEXT,version_code INTEGER,file_path TEXT,"
                    + "soft_src_type INTEGER,recommend_type INTEGER,install_type INTEGER,"
                    + "cms_category_id TEXT,cms_topic_id TEXT,business_stream TEXT,cloud_ext TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
