// The phone's data for the example: seed() fills the phone's system providers, its media folders
// and its installed apps from a data folder (format: README, "The data folder"); chosen() is the
// host app's selection for Bee.startTransferData; dump() writes every provider row and the phone's
// files to the output folder.
package example;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.tencent.transfer.ui.bussiness.ShiftDataObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;

import seltetro.core.Bee;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only the application and the printer. All of the phone's data lives in the content
 * providers and under external storage, so seed, chosen and dump work with whatever the providers
 * hold at the time of each call.
 */
final class PhoneData {

    /**
     * These URIs are shared by the seeding steps and by the dump's table list.
     */
    static final Uri RAW_CONTACTS = Uri.parse("content://com.android.contacts/raw_contacts");
    static final Uri DATA = Uri.parse("content://com.android.contacts/data");
    static final Uri GROUPS = Uri.parse("content://com.android.contacts/groups");
    static final Uri SMS = Uri.parse("content://sms");
    static final Uri CALLS = Uri.parse("content://call_log/calls");
    static final Uri CALENDARS = Uri.parse("content://com.android.calendar/calendars");
    static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
    static final Uri REMINDERS = Uri.parse("content://com.android.calendar/reminders");
    static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");

    /** Every table the dump writes, by file name. */
    private static final String[][] TABLES = {
        {"contacts.raw_contacts", RAW_CONTACTS.toString()}, {"contacts.data", DATA.toString()},
        {"contacts.groups", GROUPS.toString()}, {"sms", SMS.toString()}, {"call_log.calls", CALLS.toString()},
        {"calendar.calendars", CALENDARS.toString()}, {"calendar.events", EVENTS.toString()},
        {"calendar.reminders", REMINDERS.toString()}, {"browser.bookmarks", BOOKMARKS.toString()},
    };

    /** Where the phone keeps each kind of media file (under its external storage). */
    private static final Map<String, String> MEDIA = new HashMap<String, String>();

    static {
        // Only these three kinds have media folders. chosen() hands over files one by one exactly
        // for the kinds found in this map.
        MEDIA.put("photo", "DCIM/Camera");
        MEDIA.put("music", "Music");
        MEDIA.put("video", "Movies");
    }

    private final Application app;
    private final Printer out;

    PhoneData(Application app, Printer out) {
        this.app = app;
        this.out = out;
    }

    // ---------------------------------------------------------------- seeding

    void seed(File dir) throws Exception {
        // The folder is checked first, so a wrong path fails before any provider row is written.
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException("no data folder " + dir);
        }
        // Every step accepts a missing input file and counts it as 0. The order is contacts, SMS,
        // calls, calendar, bookmarks, media files, then apps.
        int contacts = seedContacts(dir);
        int sms = insertRows(new File(dir, "sms.json"), SMS);
        int calls = insertRows(new File(dir, "calllog.json"), CALLS);
        int events = seedCalendar(dir);
        int bookmarks = seedBookmarks(dir);
        StringBuilder files = new StringBuilder();
        for (String kind : Arrays.asList("photo", "music", "video")) {
            // A missing kind folder gives zero files. The target folder is still created, and a
            // file with the same name is overwritten.
            File[] list = listFiles(new File(dir, kind));
            File target = new File(Environment.getExternalStorageDirectory(), MEDIA.get(kind));
            target.mkdirs();
            for (File f : list) {
                Files.copy(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Builds the summary's tail, for example ", 2 photo, 0 music, 0 video".
            files.append(", ").append(list.length).append(' ').append(kind);
        }
        int apps = installApps(new File(dir, "app"));
        out.line("seeded from " + dir + ": " + contacts + " contacts, " + sms + " sms, " + calls + " calls, " + events
                + " events, " + bookmarks + " bookmarks" + files + ", " + apps + " apps");
    }

    private static JSONArray array(File f) throws Exception {
        // A missing file reads as an empty array, so its seeding step inserts nothing and counts
        // 0.
        if (!f.isFile()) {
            return new JSONArray();
        }
        return new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private static File[] listFiles(File dir) {
        // Only plain files are listed, sorted by path, so copying and selection follow a stable
        // order. A missing or unreadable folder gives an empty array instead of null.
        File[] list = dir.listFiles(File::isFile);
        if (list == null) {
            return new File[0];
        }
        Arrays.sort(list);
        return list;
    }

    /** A JSON object's plain members as ContentValues (nested arrays and objects are left out). */
    private static ContentValues values(JSONObject row) throws Exception {
        // For example, {"type": 1, "read": true, "body": "hi", "parts": [1]} gives type as a long,
        // read as 1 and body as "hi", and drops parts. Integers become longs, other numbers become
        // doubles, and JSON null becomes a SQL NULL.
        ContentValues v = new ContentValues();
        for (Iterator<String> it = row.keys(); it.hasNext();) {
            String k = it.next();
            Object o = row.get(k);
            if (o instanceof Integer || o instanceof Long) {
                v.put(k, ((Number) o).longValue());
            } else if (o instanceof Number) {
                v.put(k, ((Number) o).doubleValue());
            } else if (o instanceof Boolean) {
                v.put(k, (Boolean) o ? 1 : 0);
            } else if (o instanceof String) {
                v.put(k, (String) o);
            } else if (o == JSONObject.NULL) {
                v.putNull(k);
            }
        }
        return v;
    }

    private int insertRows(File f, Uri uri) throws Exception {
        JSONArray rows = array(f);
        for (int i = 0; i < rows.length(); i++) {
            insert(uri, values(rows.getJSONObject(i)));
        }
        return rows.length();
    }

    private long insert(Uri uri, ContentValues v) {
        Uri row = app.getContentResolver().insert(uri, v);
        if (row == null) {
            throw new IllegalStateException("the provider refused " + v + " at " + uri);
        }
        return Long.parseLong(row.getLastPathSegment());
    }

    /**
     * Each contact gets one raw_contacts row, and that row's id links every data row inserted for
     * the contact. The method returns the number of contacts, not the number of rows.
     */
    private int seedContacts(File dir) throws Exception {
        JSONArray contacts = array(new File(dir, "contacts.json"));
        Map<String, Long> groups = new HashMap<String, Long>();
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject c = contacts.getJSONObject(i);
            ContentValues raw = new ContentValues();
            raw.put("starred", c.optBoolean("starred") ? 1 : 0);
            long id = insert(RAW_CONTACTS, raw);
            String name = c.optString("name", "");
            ContentValues n = data(id, "name");
            n.put("data1", name);
            // When given and family are absent, the name is split at its last space; for example,
            // "x y z" gives given "x y" and family "z". A single word becomes the given name and
            // gets no family name unless family is present.
            n.put("data2", c.optString("given", name.contains(" ") ? name.substring(0, name.lastIndexOf(' ')) : name));
            if (c.has("family") || name.contains(" ")) {
                n.put("data3", c.optString("family", name.substring(name.lastIndexOf(' ') + 1)));
            }
            insert(DATA, n);
            JSONArray phones = c.optJSONArray("phones");
            for (int k = 0; phones != null && k < phones.length(); k++) {
                // A phone without its own type gets 2 and an e-mail gets 1, passed to typed() as
                // its default.
                insert(DATA, typed(id, "phone_v2", phones.get(k), 2));
            }
            JSONArray emails = c.optJSONArray("emails");
            for (int k = 0; emails != null && k < emails.length(); k++) {
                insert(DATA, typed(id, "email_v2", emails.get(k), 1));
            }
            if (c.has("organization")) {
                ContentValues org = data(id, "organization");
                org.put("data1", c.getString("organization"));
                if (c.has("title")) {
                    org.put("data4", c.getString("title"));
                }
                insert(DATA, org);
            }
            if (c.has("note")) {
                ContentValues note = data(id, "note");
                note.put("data1", c.getString("note"));
                insert(DATA, note);
            }
            JSONArray member = c.optJSONArray("groups");
            for (int k = 0; member != null && k < member.length(); k++) {
                String title = member.getString(k);
                // Each group title is inserted once per seed run, and later contacts reuse its id
                // from the map. Groups already in the provider are not looked up.
                Long group = groups.get(title);
                if (group == null) {
                    ContentValues g = new ContentValues();
                    g.put("title", title);
                    g.put("group_visible", 1);
                    group = insert(GROUPS, g);
                    groups.put(title, group);
                }
                ContentValues m = data(id, "group_membership");
                m.put("data1", group);
                insert(DATA, m);
            }
            if (c.has("photo")) {
                ContentValues p = data(id, "photo");
                // The photo path is relative to the data folder, and the image's bytes are stored
                // as the blob in data15.
                p.put("data15", Files.readAllBytes(new File(dir, c.getString("photo")).toPath()));
                insert(DATA, p);
            }
            JSONArray rows = c.optJSONArray("rows");
            for (int k = 0; rows != null && k < rows.length(); k++) {
                ContentValues r = values(rows.getJSONObject(k));
                // raw_contact_id is set after the row's own values, so it always overrides a value
                // of the same name in the JSON.
                r.put("raw_contact_id", id);
                insert(DATA, r);
            }
        }
        return contacts.length();
    }

    private static ContentValues data(long rawId, String kind) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", rawId);
        // The kind is appended to the item mimetype prefix; for example, "note" gives
        // vnd.android.cursor.item/note.
        v.put("mimetype", "vnd.android.cursor.item/" + kind);
        return v;
    }

    /** A phone number or e-mail: "text", or {"value": "text", "type": n} (ContactsContract's types). */
    private static ContentValues typed(long rawId, String kind, Object item, int defaultType) throws Exception {
        ContentValues v = data(rawId, kind);
        if (item instanceof JSONObject) {
            JSONObject o = (JSONObject) item;
            v.put("data1", o.getString("value"));
            v.put("data2", o.optInt("type", defaultType));
        } else {
            // A plain string or number is stored through String.valueOf, with the default type.
            v.put("data1", String.valueOf(item));
            v.put("data2", defaultType);
        }
        return v;
    }

    private int seedCalendar(File dir) throws Exception {
        JSONArray events = array(new File(dir, "calendar.json"));
        // Returns before the query when there are no events, so an empty calendar.json never
        // creates a calendar.
        if (events.length() == 0) {
            return 0;
        }
        long calendar;
        Cursor c = app.getContentResolver().query(CALENDARS, new String[] {"_id"}, null, null, "_id");
        try {
            // The existing calendar with the lowest _id is used. Only when none exists is a local
            // calendar inserted.
            calendar = c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
        if (calendar < 0) {
            ContentValues cal = new ContentValues();
            cal.put("account_name", "Phone");
            cal.put("account_type", "LOCAL");
            cal.put("name", "Phone");
            cal.put("calendar_displayName", "Phone");
            cal.put("ownerAccount", "Phone");
            cal.put("sync_events", 1);
            cal.put("calendar_access_level", 700);
            calendar = insert(CALENDARS, cal);
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            ContentValues v = values(e);
            // An event keeps its own calendar_id when it has one. Its nested reminders are dropped
            // by values() and inserted afterwards with the new event's id, and hasAlarm is set
            // only when at least one reminder exists.
            if (!v.containsKey("calendar_id")) {
                v.put("calendar_id", calendar);
            }
            JSONArray reminders = e.optJSONArray("reminders");
            if (reminders != null && reminders.length() > 0) {
                v.put("hasAlarm", 1);
            }
            long id = insert(EVENTS, v);
            for (int k = 0; reminders != null && k < reminders.length(); k++) {
                ContentValues r = values(reminders.getJSONObject(k));
                r.put("event_id", id);
                insert(REMINDERS, r);
            }
        }
        return events.length();
    }

    /** bookmarks.json (rows of the bookmarks table), or bookmarks.txt: one "title<TAB>url" a line. */
    private int seedBookmarks(File dir) throws Exception {
        // Rows from both bookmarks.json and bookmarks.txt are added together, and n counts both.
        int n = insertRows(new File(dir, "bookmarks.json"), BOOKMARKS);
        File txt = new File(dir, "bookmarks.txt");
        if (txt.isFile()) {
            for (String line : Files.readAllLines(txt.toPath(), StandardCharsets.UTF_8)) {
                // The split limit of 2 keeps any later tabs inside the URL. For example,
                // "Home\tpage" gives title "Home" and url "page". Blank lines, "#" lines and lines
                // without a tab are skipped.
                String[] parts = line.split("\t", 2);
                if (line.trim().isEmpty() || line.startsWith("#") || parts.length < 2) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("title", parts[0].trim());
                v.put("url", parts[1].trim());
                v.put("bookmark", 1);
                v.put("created", System.currentTimeMillis());
                insert(BOOKMARKS, v);
                n++;
            }
        }
        return n;
    }

    /**
     * Each app/<package name>.apk is installed as a user app: its APK file is the package's
     * source (as /data/app/<package>/base.apk on a phone).
     */
    private int installApps(File dir) throws IOException {
        File[] apks = listFiles(dir);
        int n = 0;
        for (File apk : apks) {
            if (!apk.getName().endsWith(".apk")) {
                continue;
            }
            // The package name is the file name without ".apk". The APK is copied to
            // data-app/<pkg>/base.apk beside the app's files folder, and that copy becomes the
            // package's source.
            String pkg = apk.getName().substring(0, apk.getName().length() - 4);
            File installed = new File(new File(app.getFilesDir().getParentFile(), "data-app/" + pkg), "base.apk");
            installed.getParentFile().mkdirs();
            Files.copy(apk.toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            info.versionCode = 1;
            info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis();
            ApplicationInfo ai = new ApplicationInfo();
            ai.packageName = pkg;
            ai.sourceDir = ai.publicSourceDir = installed.getAbsolutePath();
            // The label is the last dotted part of the package name; for example,
            // "org.sample.notes" gives "notes". flags of 0 registers the package as a user app,
            // not a system app.
            ai.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
            ai.flags = 0;
            info.applicationInfo = ai;
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
            n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- the host's selection

    /**
     * The host app's choice for Bee.startTransferData: one ShiftDataObject per type. The
     * provider types (contacts, SMS, ...) go whole; photos, music and videos are the phone's files
     * of that kind, handed over one by one as the host app does (Bee.packageImg/Music/Vedio); apps
     * go whole (the SDK lists the user apps itself).
     */
    List<ShiftDataObject> chosen(List<String> types, Bee bee) {
        // The list follows the order of types. A type without a media folder is added as an empty
        // ShiftDataObject, and its type comes from PhoneApp.type.
        List<ShiftDataObject> list = new ArrayList<ShiftDataObject>();
        for (String t : types) {
            ShiftDataObject o = new ShiftDataObject(PhoneApp.type(t));
            String folder = MEDIA.get(t);
            if (folder != null) {
                for (File f : listFiles(new File(Environment.getExternalStorageDirectory(), folder))) {
                    if (t.equals("photo")) {
                        bee.packageImg(o, PhoneApp.honey(f));
                    } else if (t.equals("music")) {
                        bee.packageMusic(o, PhoneApp.honey(f));
                    } else {
                        bee.packageVedio(o, PhoneApp.honey(f));
                    }
                }
            }
            list.add(o);
        }
        return list;
    }

    // ---------------------------------------------------------------- the dump

    /** Writes providers/<table>.json (blobs as files beside) and files.txt (path, size, MD5). */
    void dump(File dir, File received) {
        // A table that fails is reported and skipped, so the remaining tables and files.txt are
        // still written.
        File providers = new File(dir, "providers");
        providers.mkdirs();
        for (String[] t : TABLES) {
            try {
                dumpTable(providers, t[0], Uri.parse(t[1]));
            } catch (Exception e) {
                out.line("dump of " + t[0] + " failed: " + e);
            }
        }
        try (PrintWriter w = new PrintWriter(new File(dir, "files.txt"), "UTF-8")) {
            w.println("# the phone's external storage: path, size, MD5");
            listTree(w, Environment.getExternalStorageDirectory(), "");
            if (received != null && received.isDirectory()) {
                w.println("# the files received (the set*Path folders)");
                // Received files are listed with the folder's own name as a prefix, for example
                // files/photo/a.jpg, so they stay apart from the external storage entries.
                listTree(w, received, received.getName() + "/");
            }
        } catch (IOException e) {
            out.line("files.txt failed: " + e);
        }
        out.line("provider rows and file list written to " + dir);
    }

    private void dumpTable(File dir, String name, Uri uri) throws Exception {
        // A null cursor writes no file for the table.
        Cursor c = app.getContentResolver().query(uri, null, null, null, null);
        if (c == null) {
            return;
        }
        JSONArray rows = new JSONArray();
        try {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String col = c.getColumnName(i);
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            // NULL columns are left out of the row object instead of being written
                            // as JSON null.
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(col, c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(col, c.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB: {
                            byte[] b = c.getBlob(i);
                            // Each blob is written to a file named after the table, the row index
                            // and the column, for example contacts.data-3-data15.bin. The JSON
                            // keeps only its name, length and MD5.
                            File blob = new File(dir, name + "-" + rows.length() + "-" + col + ".bin");
                            Files.write(blob.toPath(), b);
                            row.put(col, "file:" + blob.getName() + " (" + b.length + " bytes, md5 " + md5(b) + ")");
                            break;
                        }
                        default:
                            row.put(col, c.getString(i));
                    }
                }
                rows.put(row);
            }
        } finally {
            c.close();
        }
        // toString(1) indents the JSON by one space per level.
        Files.write(new File(dir, name + ".json").toPath(), rows.toString(1).getBytes(StandardCharsets.UTF_8));
    }

    private static void listTree(PrintWriter w, File dir, String prefix) throws IOException {
        // A folder that cannot be listed is skipped. Entries are sorted so the file list is stable
        // between runs, and subfolders are walked with the path prefix extended.
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) {
                listTree(w, f, prefix + f.getName() + "/");
            } else {
                w.println(prefix + f.getName() + "\t" + f.length() + "\t" + md5(Files.readAllBytes(f.toPath())));
            }
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                // Each byte becomes two lowercase hex digits, so the digest is always 32
                // characters.
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
