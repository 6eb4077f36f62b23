// Stand-in base for the phone's system content providers (contacts, sms, call_log, calendar,
// browser), which Robolectric does not have. Each subclass keeps its tables in its own in-memory
// SQLite database; "content://<authority>/<table>[/<id>]" reads and writes that table, with the
// id added to the selection. Query parameters (caller_is_syncadapter, account_name, ...) are
// ignored. Registered by SystemProviders.install().
package com.tencent.transfer.stubs.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SqliteProvider extends ContentProvider {

    protected SQLiteDatabase db;

    /** CREATE statements of the tables. */
    protected abstract String[] schema();

    /** The table a path's first segment names; null for an unknown path. */
    protected String table(String firstSegment) {
        return firstSegment;
    }

    /** The table and the row condition a URI stands for. */
    protected static final class Target {
        final String table;
        final String where;
        final String[] args;

        Target(String table, String where, String[] args) {
            this.table = table;
            this.where = where;
            this.args = args;
        }
    }

    protected Target target(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String table = table(segments.isEmpty() ? "" : segments.get(0));
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (segments.size() > 1) {
            return new Target(table, "_id=?", new String[] { segments.get(1) });
        }
        return new Target(table, null, null);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : schema()) {
            db.execSQL(sql);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = target(uri);
        return db.query(t.table, projection, and(t.where, selection), concat(t.args, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        values = beforeInsert(t.table, values == null ? new ContentValues() : new ContentValues(values));
        if (values == null) {
            return null;
        }
        long id = db.insert(t.table, null, values);
        if (id < 0) {
            return null;
        }
        Uri base = uri.buildUpon().clearQuery().build();
        return t.where == null ? ContentUris.withAppendedId(base, id) : base;
    }

    /** Fills defaults; null refuses the row. */
    protected ContentValues beforeInsert(String table, ContentValues values) {
        return values;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        return db.update(t.table, values, and(t.where, selection), concat(t.args, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        return db.delete(t.table, and(t.where, selection), concat(t.args, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives a null type here, whereas the system providers return a MIME type for
        // the URIs they know.
        return null;
    }

    protected static String and(String a, String b) {
        if (a == null || a.isEmpty()) {
            return (b == null || b.isEmpty()) ? null : b;
        }
        if (b == null || b.isEmpty()) {
            return a;
        }
        return "(" + a + ") AND (" + b + ")";
    }

    protected static String[] concat(String[] a, String[] b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        List<String> all = new ArrayList<>(Arrays.asList(a));
        all.addAll(Arrays.asList(b));
        return all.toArray(new String[0]);
    }

    /** Digits only, compared on the last 11 at most, so "+86 138-0013-8000" equals "13800138000". */
    protected static String numberKey(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
    }
}
