// Stand-in for the phone's system providers com.android.contacts, sms, call_log,
// com.android.calendar and browser: SQLite-backed providers with the tables and columns the
// project's DAOs use. install() registers a fresh, empty set in the Robolectric host; calling it
// again starts a new empty phone.
package com.tencent.transfer.stubs.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.List;

public final class SystemProviders {

    private SystemProviders() {
    }

    public static void install() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Robolectric.setupContentProvider(Sms.class, "sms");
        Robolectric.setupContentProvider(CallLog.class, "call_log");
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Robolectric.setupContentProvider(Browser.class, "browser");
    }

    private static String dataColumns() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 14; i++) {
            sb.append(", data").append(i).append(" TEXT");
        }
        return sb.append(", data15 BLOB").toString();
    }

    /** raw_contacts, data, groups; contacts (one per raw contact) and phone_lookup read them. */
    public static class Contacts extends SqliteProvider {
        @Override
        protected String[] schema() {
            // The contacts view carries only _id, name_raw_contact_id, starred,
            // contact_last_updated_timestamp and display_name; the system contacts table also has
            // columns such as lookup and has_phone_number, and joins several raw contacts into one
            // contact.
            return new String[] {
                "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
                        + " contact_last_updated_timestamp INTEGER)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL"
                        + dataColumns() + ", is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT, account_type TEXT,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0)",
                "CREATE VIEW contacts AS SELECT r._id AS _id, r._id AS name_raw_contact_id, r.starred AS starred,"
                        + " r.contact_last_updated_timestamp AS contact_last_updated_timestamp,"
                        + " (SELECT data1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = 'vnd.android.cursor.item/name' LIMIT 1)"
                        + " AS display_name FROM raw_contacts r WHERE r.deleted = 0",
            };
        }

        @Override
        protected String table(String segment) {
            // A delete on raw_contacts removes the row at once, while the system provider, for a
            // caller that is not a sync adapter, only sets the row's deleted flag to 1.
            switch (segment) {
                case "raw_contacts":
                case "data":
                case "groups":
                case "contacts":
                    return segment;
                default:
                    return null;
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> segments = uri.getPathSegments();
            if (segments.size() == 2 && segments.get(0).equals("phone_lookup")) {
                return phoneLookup(segments.get(1), projection);
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        /** The contacts that have a phone number equal to this one. */
        private Cursor phoneLookup(String number, String[] projection) {
            String[] columns = projection != null ? projection : new String[] { "_id", "display_name", "number" };
            MatrixCursor result = new MatrixCursor(columns);
            String key = numberKey(number);
            Cursor phones = db.rawQuery("SELECT d.raw_contact_id, d.data1, c.display_name FROM data d JOIN contacts c"
                    + " ON c._id = d.raw_contact_id WHERE d.mimetype = ?", new String[] { "vnd.android.cursor.item/phone_v2" });
            try {
                while (phones.moveToNext()) {
                    if (!key.isEmpty() && key.equals(numberKey(phones.getString(1)))) {
                        Object[] row = new Object[columns.length];
                        for (int i = 0; i < columns.length; i++) {
                            switch (columns[i]) {
                                case "_id": row[i] = phones.getLong(0); break;
                                case "display_name": row[i] = phones.getString(2); break;
                                case "number": row[i] = phones.getString(1); break;
                                default: row[i] = null;
                            }
                        }
                        result.addRow(row);
                    }
                }
            } finally {
                phones.close();
            }
            return result;
        }

        @Override
        protected ContentValues beforeInsert(String table, ContentValues values) {
            if (table.equals("raw_contacts")) {
                values.put("contact_last_updated_timestamp", System.currentTimeMillis());
            } else if (table.equals("data")) {
                // a data row belongs to an existing raw contact
                Long rawId = values.getAsLong("raw_contact_id");
                if (rawId == null) {
                    return null;
                }
                Cursor c = db.rawQuery("SELECT 1 FROM raw_contacts WHERE _id = ?", new String[] { String.valueOf(rawId) });
                try {
                    if (!c.moveToFirst()) {
                        return null;
                    }
                } finally {
                    c.close();
                }
            }
            return values;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            if (target(uri).table.equals("raw_contacts")) {
                values = new ContentValues(values);
                values.put("contact_last_updated_timestamp", System.currentTimeMillis());
            }
            return super.update(uri, values, selection, selectionArgs);
        }
    }

    /** content://sms[/#]; delete on content://sms/conversations/# (-1: every thread). */
    public static class Sms extends SqliteProvider {
        @Override
        protected String[] schema() {
            return new String[] {
                "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
                        + " date INTEGER, protocol INTEGER, read INTEGER NOT NULL DEFAULT 0, seen INTEGER NOT NULL DEFAULT 0,"
                        + " type INTEGER, body TEXT)",
            };
        }

        @Override
        protected Target target(Uri uri) {
            List<String> segments = uri.getPathSegments();
            if (segments.isEmpty()) {
                return new Target("sms", null, null);
            }
            // A query on conversations returns message rows here, while the system provider
            // returns one summary row per thread.
            if (segments.get(0).equals("conversations")) {
                if (segments.size() > 1 && !segments.get(1).equals("-1")) {
                    return new Target("sms", "thread_id=?", new String[] { segments.get(1) });
                }
                return new Target("sms", null, null);
            }
            if (segments.size() == 1 && segments.get(0).matches("[0-9]+")) {
                return new Target("sms", "_id=?", new String[] { segments.get(0) });
            }
            // Box paths that the system provider accepts, such as inbox, sent or draft, throw here
            // instead.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        /** Messages to or from one address share a thread. */
        @Override
        protected ContentValues beforeInsert(String table, ContentValues values) {
            // Thread ids are taken from the stored messages, and addresses must match as exact
            // strings, while the system provider keeps a threads table and compares phone numbers
            // loosely. A missing date also stays empty here, while the system provider fills it
            // with the current time.
            if (!values.containsKey("thread_id")) {
                String address = values.getAsString("address");
                Cursor c = address == null ? db.rawQuery("SELECT thread_id FROM sms WHERE address IS NULL LIMIT 1", null)
                        : db.rawQuery("SELECT thread_id FROM sms WHERE address = ? LIMIT 1", new String[] { address });
                try {
                    long thread;
                    if (c.moveToFirst()) {
                        thread = c.getLong(0);
                    } else {
                        Cursor max = db.rawQuery("SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms", null);
                        max.moveToFirst();
                        thread = max.getLong(0);
                        max.close();
                    }
                    values.put("thread_id", thread);
                } finally {
                    c.close();
                }
            }
            return values;
        }
    }

    /** content://call_log/calls[/#] */
    public static class CallLog extends SqliteProvider {
        @Override
        protected String[] schema() {
            return new String[] {
                "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, date INTEGER,"
                        + " duration INTEGER, type INTEGER, new INTEGER NOT NULL DEFAULT 1)",
            };
        }

        @Override
        protected String table(String segment) {
            return segment.equals("calls") ? segment : null;
        }
    }

    /** content://com.android.calendar/calendars, events, reminders [/#] */
    public static class Calendar extends SqliteProvider {
        @Override
        protected String[] schema() {
            return new String[] {
                "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, name TEXT,"
                        + " calendar_displayName TEXT, ownerAccount TEXT, sync_events INTEGER, calendar_access_level INTEGER,"
                        + " calendar_location TEXT, visible INTEGER NOT NULL DEFAULT 1, deleted INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, eventLocation TEXT,"
                        + " description TEXT, eventStatus INTEGER, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT,"
                        + " duration TEXT, allDay INTEGER NOT NULL DEFAULT 0, hasAlarm INTEGER NOT NULL DEFAULT 0, rrule TEXT,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, visible INTEGER NOT NULL DEFAULT 1)",
                "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)",
            };
        }

        /**
         * Events are stored here without the system provider's insert checks, which refuse an
         * event that lacks calendar_id, dtstart or eventTimezone.
         */
        @Override
        protected String table(String segment) {
            switch (segment) {
                case "calendars":
                case "events":
                case "reminders":
                    return segment;
                default:
                    return null;
            }
        }
    }

    /** content://browser/bookmarks[/#] */
    public static class Browser extends SqliteProvider {
        @Override
        protected String[] schema() {
            return new String[] {
                "CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                        + " bookmark INTEGER NOT NULL DEFAULT 1, created INTEGER, date INTEGER, visits INTEGER NOT NULL DEFAULT 0)",
            };
        }

        @Override
        protected String table(String segment) {
            return segment.equals("bookmarks") ? segment : null;
        }
    }
}
