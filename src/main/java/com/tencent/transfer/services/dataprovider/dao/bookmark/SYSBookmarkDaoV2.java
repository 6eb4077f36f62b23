/*
 * Maps browser bookmark rows to and from DataSets. add and update turn a set's N and URL records
 * into the title and url columns, and queryBatch turns rows back into sets. queryColumn backs the
 * id list, the URL list and the count. Every read filters on SELECTION and sorts by _id. Failures
 * are logged and come back as null ids, failure codes or short lists, never as exceptions.
 */
package com.tencent.transfer.services.dataprovider.dao.bookmark;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.transfer.services.dataprovider.dao.dataset.BookmarkDataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.ErrorCode;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks in the browser provider (content://browser/bookmarks, rows with bookmark=1). Each
 * bookmark becomes an N (title) and a URL record; the title is the row id.
 */
public class SYSBookmarkDaoV2 extends SYSBookmarkDao {

    private static final String TAG = "SYSBookmarkDaoV2";

    static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    /**
     * Used by every read, so rows of the same table that are not bookmarks are never returned.
     */
    private static final String SELECTION = "bookmark=1";

    private final ContentResolver contentResolver;

    protected SYSBookmarkDaoV2(Context context) {
        contentResolver = context.getContentResolver();
    }

    @Override
    public boolean add(List dataSets, List ids, int[] results) {
        for (int i = 0; i < dataSets.size(); i++) {
            String id = add((DataSet) dataSets.get(i));
            ids.add(id);
            results[i] = (id == null) ? ErrorCode.TCC_ERR_DATA_COMMAND_FAILED.getCode() : ErrorCode.TCC_ERR_NONE.getCode();
        }
        return true;
    }

    private String add(DataSet dataSet) {
        // A set without a URL record yields no values and counts as failed without touching the
        // provider.
        ContentValues values = getContentValues(dataSet);
        if (values == null) {
            return null;
        }
        // created and date share one timestamp. bookmark=1 is written so the new row matches
        // SELECTION and appears in later reads.
        long now = System.currentTimeMillis();
        values.put("bookmark", 1);
        values.put("created", now);
        values.put("date", now);
        try {
            Uri uri = contentResolver.insert(BOOKMARKS_URI, values);
            // The id is the last path segment of the returned URI; for example, a URI ending in
            // /42 gives "42". A null URI or a failed insert gives null.
            return uri == null ? null : String.valueOf(ContentUris.parseId(uri));
        } catch (Exception e) {
            Logger.e(TAG, "add " + e.toString());
            return null;
        }
    }

    /**
     * Null when the set has no URL.
     */
    private ContentValues getContentValues(DataSet dataSet) {
        // A set that cannot rewind is treated like an empty one. In each record, part 0 is the
        // field name and part 2 is its value.
        if (dataSet == null || !dataSet.rewind()) {
            return null;
        }
        ContentValues values = new ContentValues();
        // Later records with the same name overwrite earlier ones, so only the last N and the last
        // URL count.
        for (; !dataSet.isAtEnd(); dataSet.next()) {
            DataRecord record = dataSet.getCurrent();
            if (record == null) {
                continue;
            }
            if ("N".equals(record.getPart(0))) {
                values.put("title", record.getPart(2));
            } else if ("URL".equals(record.getPart(0))) {
                values.put("url", record.getPart(2));
            }
        }
        // A title alone is not enough. For example, a set holding only N=Home yields null, so add
        // and update both fail for it.
        return values.containsKey("url") ? values : null;
    }

    @Override
    public boolean update(List dataSets, int[] results) {
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet dataSet = (DataSet) dataSets.get(i);
            ContentValues values = getContentValues(dataSet);
            int rows = 0;
            if (values != null) {
                values.put("date", System.currentTimeMillis());
                try {
                    rows = contentResolver.update(Uri.withAppendedPath(BOOKMARKS_URI, dataSet.getTitle()), values, null, null);
                } catch (Exception e) {
                    Logger.e(TAG, "update " + e.toString());
                }
            }
            results[i] = (rows > 0) ? ErrorCode.TCC_ERR_NONE.getCode() : ErrorCode.TCC_ERR_DATA_COMMAND_FAILED.getCode();
        }
        return true;
    }

    @Override
    public DataSet[] queryBatch(String[] ids) {
        List result = new ArrayList();
        String selection = SELECTION;
        if (ids != null && ids.length > 0) {
            StringBuilder where = new StringBuilder(SELECTION).append(" AND _id IN (");
            for (int i = 0; i < ids.length; i++) {
                where.append(i == 0 ? "?" : ",?");
            }
            selection = where.append(")").toString();
        } else {
            // Set to null so that no arguments are passed for a selection that has no
            // placeholders.
            ids = null;
        }
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BOOKMARKS_URI, new String[] { "_id", "title", "url" }, selection, ids, "_id");
            while (cursor != null && cursor.moveToNext()) {
                // Each set gets the N record first and the URL record second. queryNameById relies
                // on this order when it reads the title from the first record.
                BookmarkDataSet set = new BookmarkDataSet();
                set.setTitle(cursor.getString(0));
                DataRecord title = new DataRecord();
                title.appendPart(0, "N");
                title.appendPart(2, cursor.getString(1));
                set.addItem(title);
                DataRecord url = new DataRecord();
                url.appendPart(0, "URL");
                url.appendPart(2, cursor.getString(2));
                set.addItem(url);
                result.add(set);
            }
        } catch (Exception e) {
            // If a row fails partway through, the sets already built are still returned.
            Logger.e(TAG, "queryBatch " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sets come back in _id order, not in the order of ids, and ids with no matching bookmark
        // are simply absent.
        return (DataSet[]) result.toArray(new DataSet[0]);
    }

    @Override
    public List getAllEntityId(List ids, boolean option) {
        return queryColumn("_id");
    }

    @Override
    public List getAllUrl() {
        return queryColumn("url");
    }

    /**
     * Reads one column of every bookmark row, in _id order, as strings. On failure it returns what
     * it had read so far, possibly an empty list, and never null.
     */
    private List queryColumn(String column) {
        List values = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BOOKMARKS_URI, new String[] { column }, SELECTION, null, "_id");
            while (cursor != null && cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.e(TAG, "query " + column + " " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    @Override
    public String queryNameById(String id) {
        // Goes through queryBatch, so an id that is not a bookmark row gives null. Otherwise it
        // returns part 2 of the first record, which queryBatch always makes the N record holding
        // the title.
        DataSet[] sets = queryBatch(new String[] { id });
        if (sets.length == 0) {
            return null;
        }
        return sets[0].rewind() ? sets[0].getCurrent().getPart(2) : null;
    }

    @Override
    public int queryNumber() {
        // Counts by fetching every bookmark id, so each call scans all bookmark rows.
        return getAllEntityId(null, false).size();
    }
}
