// The example's phone alone (jobs 19-25), after the host app has started the SDK: the new-phone
// check, the cloud host config, usage statistics, encrypted logs, an incoming SMS, the upload and
// wake-up receivers, and the soft-install report; each through its own start (the sdk.access
// classes, the manifest's receivers, the background service's app 8208), against the server
// stand-in that beebee.server.url names. What each job leaves is printed: callbacks, the phone's
// databases and stores, the background apps' notices.
package example;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import com.tencent.qqpim.sdk.softuseinfoupload.processors.SoftInstallInfoEntity;
import com.tencent.softdataupload.stat.StatReporter;
import com.tencent.transfer.apps.f.state.SdkStateFile;
import com.tencent.transfer.background.networkchange.NetworkChangeObject;
import com.tencent.transfer.background.networkchange.NetworkChangeService;
import com.tencent.transfer.background.softwaredownload.download.object.DownloadSource;
import com.tencent.transfer.background.softwaredownload.download.object.OperateType;
import com.tencent.transfer.background.softwaredownload.download.object.SoftInstallReportOperateTaskObject;
import com.tencent.transfer.sdk.access.NewPhoneCheckAccessor;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.tool.LogFileManager;
import com.tencent.transfer.ui.TransferConfigManager;
import com.tencent.transfer.ui.bussiness.HostConfigChecker;
import com.tencent.transfer.ui.receive.BelnoNorSecureWakeUpReceiver;
import com.tencent.wscl.common.CodecUtil;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;
import com.tencent.wscl.wsframework.services.sys.background.WsBackgroundService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.LongConsumer;

/**
 * Runs the stand-alone phone's jobs 19 to 25 in turn, each by calling one SDK entry point or
 * sending broadcasts, then printing what that left behind. run stores the caller's pump, and every
 * wait in the class goes through it, so run must come before any job. waitFor polls a condition
 * between short pumps. The helpers at the end read the phone's state for the printout: each
 * database's per-table row counts, the SMS provider's newest rows and a file tree with sizes. A
 * job that needs a data folder, a product id or a wake key prints a line and skips that part when
 * the option is missing.
 */
final class AlonePhone {

    private final Application app;
    private final Printer out;
    private final Options o;
    /**
     * Set by run and used by every wait; it stays null until run is called.
     */
    private LongConsumer pump;

    AlonePhone(Application app, Printer out, Options o) {
        this.app = app;
        this.out = out;
        this.o = o;
    }

    void run(LongConsumer pump) throws Exception {
        this.pump = pump;
        // An empty --jobs list means all seven jobs in order. Otherwise the listed jobs run in the
        // given order, repeats included, and numbers outside 19-25 only print a notice.
        List<Integer> jobs = o.jobs.isEmpty() ? Arrays.asList(19, 20, 21, 22, 23, 24, 25) : o.jobs;
        for (int job : jobs) {
            out.line("---- job " + job);
            switch (job) {
                case 19: newPhoneCheck(); break;
                case 20: hostConfig(); break;
                case 21: statistics(); break;
                case 22: logs(); break;
                case 23: incomingSms(); break;
                case 24: receivers(); break;
                case 25: softInstall(); break;
                default: out.line("no job " + job + " here (19-25)");
            }
        }
    }

    /**
     * Polls done, handing the pump 50 ms at a time, until it holds or ms has passed. The check
     * after the loop means a condition that turns true during the last pump still counts. With ms
     * at 15000 that is at most about 300 pumps, or fewer when a pump takes longer.
     */
    private boolean waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            pump.accept(50);
        }
        return done.getAsBoolean();
    }

    // ---------------------------------------------------------------- 19, 20

    private void newPhoneCheck() {
        if (o.product == null) {
            out.line("no --product: the new-phone check needs the host's product id");
            return;
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two identical rounds, so the printout can compare the answer and the state flags from
        // the first check with those from the second.
        for (int round = 1; round <= 2; round++) {
            // A new holder each round, so a late callback from round 1 sets round 1's holder and
            // cannot pass for round 2's answer.
            final AtomicReference<String> result = new AtomicReference<String>();
            NewPhoneCheckAccessor.checkNewPhone(activity, o.product, o.tipsStyle, true,
                    (isNew, style) -> result.set("isNewPhone=" + isNew + ", showTipsStyle=" + style));
            // Waits up to 15 s for the callback; when none comes, the line says so instead of
            // failing the job.
            boolean answered = waitFor(() -> result.get() != null, 15000);
            pump.accept(500); // the state file is written on a thread of its own
            out.line("checkNewPhone(" + o.product + ", " + o.tipsStyle + ") #" + round + ": "
                    + (answered ? result.get() : "no answer (the SDK runs or has been processed)")
                    + "; state files: running=" + SdkStateFile.isSdkRunning() + ", processed=" + SdkStateFile.isSdkProcessed());
        }
        // Processed is set first and waited on for up to 5 s through the state file. Only then is
        // running cleared, so the last line reads both flags after both calls.
        NewPhoneCheckAccessor.setSDKHasProcessed();
        waitFor(SdkStateFile::isSdkProcessed, 5000);
        NewPhoneCheckAccessor.setSDKHasRunning(false);
        pump.accept(500);
        out.line("after setSDKHasProcessed, setSDKHasRunning(false): running=" + SdkStateFile.isSdkRunning()
                + ", processed=" + SdkStateFile.isSdkProcessed());
    }

    private void hostConfig() {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        // A null bundle is stored as the string "null", because a holder still at null would look
        // to waitFor like no answer yet.
        new HostConfigChecker().start(bundle -> result.set(bundle == null ? "null" : bundle));
        boolean answered = waitFor(() -> result.get() != null, 15000);
        out.line("HostConfigChecker.start: " + (answered ? Printer.describe(result.get()) : "no answer"));
        // Read back through TransferConfigManager, apart from the callback, so the stored config
        // is printed even when no callback came.
        out.line("stored host config read back: " + Printer.describe(TransferConfigManager.getInstance().loadHostConfig()));
    }

    // ---------------------------------------------------------------- 21, 22

    private void statistics() {
        // Counts from before and after the two uploads, printed side by side, show what the
        // uploads changed in the stores.
        out.line("stores before the uploads: " + databases());
        StatReporter.upload();
        SoftUseInfoUploadLogic.upload(true);
        // Nothing here waits on a particular result; the uploads get 5 s of pumping.
        pump.accept(5000);
        out.line("stores after StatReporter.upload, SoftUseInfoUploadLogic.upload: " + databases());
    }

    private void logs() {
        EncryptedLogWriter.setEnabled(true);
        for (int i = 1; i <= 3; i++) {
            EncryptedLogWriter.log("ExampleHost", "a line of the host's log, number " + i);
        }
        // One second of pumping, then the log folder under the app's files directory is listed
        // with each file's size.
        pump.accept(1000);
        File logs = new File(app.getFilesDir(), "log");
        out.line("encrypted log files: " + tree(logs));
        LogFileManager manager = new LogFileManager();
        // Each upload call's return value is printed as it is. The folder is listed again
        // afterwards to show which files the uploads removed or left.
        out.line("LogFileManager.uploadCurrentLog: " + manager.uploadCurrentLog());
        out.line("LogFileManager.uploadPendingLogs: " + manager.uploadPendingLogs());
        pump.accept(1000);
        out.line("log files after the upload: " + tree(logs));
    }

    // ---------------------------------------------------------------- 23

    /** Each row of incoming-sms.json in the data folder ({address, body, date}) arrives as an SMS. */
    private void incomingSms() throws Exception {
        // With no --data, or no such file in it, no SMS is sent. A file that is present but not a
        // JSON array makes the parse throw out of the job.
        File f = o.data == null ? null : new File(o.data, "incoming-sms.json");
        if (f == null || !f.isFile()) {
            out.line("no incoming-sms.json in the data folder: nothing arrives");
            return;
        }
        JSONArray rows = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        // The provider's row count before sending, so the wait below can look for one new row per
        // JSON row.
        int before = count(Uri.parse("content://sms"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            Intent sms = new Intent("android.provider.Telephony.SMS_DELIVER");
            sms.putExtra("pdus", new Object[] {pdu(r.getString("address"), r.getString("body"),
                    r.optLong("date", System.currentTimeMillis()))});
            // The format extra marks the PDU as 3GPP, which is how pdu encodes it.
            sms.putExtra("format", "3gpp");
            app.sendBroadcast(sms); // the manifest's SmsReceiver
        }
        // Waits up to 10 s for at least one new row per SMS sent: with 5 rows before and 3 sent,
        // it stops once there are 8.
        waitFor(() -> count(Uri.parse("content://sms")) >= before + rows.length(), 10000);
        out.line("SMS store: " + before + " -> " + count(Uri.parse("content://sms")) + " messages; the newest: "
                + newest(Uri.parse("content://sms"), rows.length()));
    }

    /** A GSM SMS-DELIVER PDU (UCS-2 text) as a phone's modem hands it over. */
    static byte[] pdu(String address, String body, long date) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0); // no SMSC
        b.write(0x04); // SMS-DELIVER
        // Only the digits go into the address, and its length byte counts digits rather than
        // octets: "+12 345" gives 5 digits packed into 3 octets.
        String digits = address.replaceAll("[^0-9]", "");
        b.write(digits.length());
        // 0x91 marks the number as international (a leading '+'), and 0x81 is used for any other.
        b.write(address.startsWith("+") ? 0x91 : 0x81);
        semiOctets(b, digits);
        b.write(0); // protocol
        b.write(0x08); // UCS-2
        // The timestamp is seven semi-octets of UTC fields: the year modulo 100, the month plus
        // one because Calendar counts months from zero, day, hour, minute, second, and a closing
        // 00 for a zero zone offset.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(date);
        semiOctets(b, String.format("%02d%02d%02d%02d%02d%02d00", c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        // UCS-2 text as big-endian UTF-16, two bytes per character. The length byte before it
        // counts those octets, so "Hi" gives 4.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        b.write(text.length);
        b.write(text, 0, text.length);
        return b.toByteArray();
    }

    /**
     * Packs decimal digits two to a byte, the first digit in the low nibble, and pads an odd count
     * with 0xF: "12345" gives 0x21, 0x43, 0xF5.
     */
    private static void semiOctets(ByteArrayOutputStream b, String digits) {
        for (int i = 0; i < digits.length(); i += 2) {
            int lo = digits.charAt(i) - '0';
            int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            b.write(hi << 4 | lo);
        }
    }

    // ---------------------------------------------------------------- 24

    private void receivers() {
        // The network comes up: the manifest's connectivity receivers upload what is left and
        // relay the state to background app 8200.
        BackgroundManager manager = (BackgroundManager) WsServiceContext.getService("WsBackground");
        // The job installs its own handler on background app 8200, so each network state that app
        // relays is printed here.
        NetworkChangeService relay = (NetworkChangeService) manager.getBackgroundApp(8200);
        relay.setHandler(msg -> {
            Bundle data = msg.getData();
            // The class loader is set before getParcelable so that the NetworkChangeObject can be
            // rebuilt from the bundle.
            data.setClassLoader(NetworkChangeObject.class.getClassLoader());
            NetworkChangeObject state = data.getParcelable("NETWORKINFO");
            out.line("background app 8200 relayed the network state: " + Printer.describe(state));
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set both as the Wi-Fi entry and as the active network
        // before the broadcast, so a receiver that queries ConnectivityManager finds the network
        // up.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        out.line("stores before the network change: " + databases());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pump.accept(5000);
        out.line("stores after the network change: " + databases());

        // The alarms the SDK has set go off (TimeSchedulerReceiver).
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Works on a copy of the scheduled alarms, since firing them may set or cancel alarms
        // while the loop runs.
        List<ShadowAlarmManager.ScheduledAlarm> set = new ArrayList<ShadowAlarmManager.ScheduledAlarm>(
                alarms.getScheduledAlarms());
        out.line("alarms set: " + set.size());
        for (ShadowAlarmManager.ScheduledAlarm a : set) {
            try {
                // The saved intent names the component and extras the alarm targets, and send
                // delivers it as if the alarm had gone off. A failing alarm is printed and the
                // remaining ones still fire.
                Intent target = Shadows.shadowOf(a.operation).getSavedIntent();
                out.line("alarm goes off: " + target.getComponent() + " " + Printer.describe(target.getExtras()));
                a.operation.send();
            } catch (Exception e) {
                out.line("alarm failed: " + e);
            }
        }
        pump.accept(3000);
        out.line("alarms set now: " + alarms.getScheduledAlarms().size() + "; stores: " + databases());

        // Another app wakes the SDK with the key it was given (--wake-key).
        if (o.wakeKey != null) {
            // The key is encrypted with EncryptTool's key and encoded by CodecUtil, then sent with
            // action 1 directly to the receiver by component name.
            byte[] key = EncryptTool.encryptWithKey(o.wakeKey.getBytes(StandardCharsets.UTF_8), EncryptTool.getKey());
            Intent wake = new Intent().setComponent(new ComponentName(app, BelnoNorSecureWakeUpReceiver.class))
                    .putExtra("We_Share_SDK_KEY", CodecUtil.encode(key)).putExtra("We_Share_SDK_Action", 1);
            app.sendBroadcast(wake);
            pump.accept(1000);
            // A broadcast returns nothing, so the outcome is read from the receiver's logged
            // lines.
            out.line("wake-up receiver: " + logLines("BelnoNorSecureWakeUpReceiver", "KEY match", "ACTION"));
        }

        // An MMS notification arrives (WAP push). Android's carries the type
        // application/vnd.wap.mms-message; Robolectric registers a manifest receiver with its
        // filter's actions only, so the type is left off here.
        app.sendBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_DELIVER"));
        pump.accept(1000);
        // As with the wake-up receiver, the only evidence is what MmsReceiver logged.
        out.line("MMS receiver: " + logLines("MmsReceiver", "onReceive"));
    }

    /**
     * Collects the tag's trimmed log messages that contain any wanted word. A message that matches
     * two words is added twice.
     */
    private static String logLines(String tag, String... wanted) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            for (String w : wanted) {
                if (item.msg.contains(w)) {
                    found.add(item.msg.trim());
                }
            }
        }
        return found.isEmpty() ? "nothing logged" : found.toString();
    }

    // ---------------------------------------------------------------- 25

    /**
     * The host tells background app 8208 (through the background service, as a foreground
     * process does) of each app/<package>.apk it has downloaded (ADD); the app is then installed,
     * and CHECK finds it, reports it and drops the record.
     */
    private void softInstall() throws Exception {
        // Each .apk under data/app gives its package name by its file name without ".apk":
        // app/com.example.a.apk reports com.example.a.
        File[] apks = o.data == null ? null : new File(o.data, "app").listFiles((d, n) -> n.endsWith(".apk"));
        if (apks == null || apks.length == 0) {
            out.line("no app/*.apk in the data folder: nothing to report");
            return;
        }
        // Filled by onServiceConnected with a Messenger to the background service, through which
        // tasks reach it as they would from a foreground process.
        final AtomicReference<Messenger> service = new AtomicReference<Messenger>();
        app.bindService(new Intent(app, WsBackgroundService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service.set(new Messenger(binder));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        ((BackgroundManager) WsServiceContext.getService("WsBackground")).getBackgroundApp(8208);
        // onServiceConnected is waited for by pumping for up to 5 s. Without a Messenger no task
        // can be sent, so the job ends there.
        if (!waitFor(() -> service.get() != null, 5000)) {
            out.line("the background service did not bind");
            return;
        }
        // The APK is copied into the external Download folder and the record's filePath points at
        // the copy, so the printout can tell whether the report removed it.
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        for (File apk : apks) {
            // Cuts the four characters of ".apk".
            String pkg = apk.getName().substring(0, apk.getName().length() - 4);
            File downloaded = new File(downloads, apk.getName());
            Files.copy(apk.toPath(), downloaded.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            SoftInstallInfoEntity e = new SoftInstallInfoEntity();
            e.packageName = pkg;
            e.versionName = "1.0";
            e.versionCode = 1;
            e.filePath = downloaded.getAbsolutePath();
            e.softSrcType = DownloadSource.SOFTBOX_SOFT_LIST;
            service.get().send(task(OperateType.ADD, e));
            pump.accept(1500);
            out.line("ADD " + pkg + ": install records " + rows("soft_install_info.db"));
            // The package is installed in the shadow package manager under the same name and
            // version as the ADD record. CHECK then carries only the package name.
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            info.versionCode = 1;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
            SoftInstallInfoEntity check = new SoftInstallInfoEntity();
            check.packageName = pkg;
            service.get().send(task(OperateType.CHECK, check));
            pump.accept(3000);
            out.line("installed, CHECK: install records " + rows("soft_install_info.db") + ", downloaded APK "
                    + (downloaded.exists() ? "kept" : "removed"));
        }
    }

    /** The task as the foreground sends it: parcelled, rebuilt through its CREATOR. */
    private static Message task(OperateType type, SoftInstallInfoEntity entity) {
        // Writes the operation's ordinal and then the entity, rewinds, and rebuilds the task
        // through CREATOR, so the message holds an object that went through parcelling. This
        // depends on CREATOR reading an int followed by a parcelable, in that order.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(type.ordinal());
        parcel.writeParcelable(entity, 0);
        parcel.setDataPosition(0);
        Message msg = Message.obtain();
        // The what field is the background app's number, 8208, the same one the job asks the
        // background manager for.
        msg.what = 8208;
        msg.obj = SoftInstallReportOperateTaskObject.CREATOR.createFromParcel(parcel);
        // Once the object is rebuilt the parcel is no longer needed; the message keeps only the
        // object.
        parcel.recycle();
        return msg;
    }

    // ---------------------------------------------------------------- what the phone holds

    /** Every database of the app with its tables' row counts. */
    private String databases() {
        // Sorted names, skipping SQLite's journal, WAL and shared-memory side files, each followed
        // by its table counts, as in "a.db {t=3, u=0}; b.db {}", or "(no databases)".
        StringBuilder sb = new StringBuilder();
        String[] names = app.databaseList();
        Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith("-journal") || name.endsWith("-wal") || name.endsWith("-shm")) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "; ").append(name).append(' ').append(rows(name));
        }
        return sb.length() == 0 ? "(no databases)" : sb.toString();
    }

    /**
     * Opens the database read-only and counts the rows of each table other than android_metadata
     * and sqlite_sequence. A missing file gives "(none)", and a runtime error while opening or
     * querying returns "(unreadable: …)" instead of ending the job.
     */
    private String rows(String db) {
        File f = app.getDatabasePath(db);
        if (!f.exists()) {
            return "(none)";
        }
        StringBuilder sb = new StringBuilder("{");
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor t = d.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN"
                        + " ('android_metadata', 'sqlite_sequence')", null)) {
            while (t.moveToNext()) {
                // The table name is double-quoted so that names SQL would not accept bare still
                // query.
                try (Cursor n = d.rawQuery("SELECT COUNT(*) FROM \"" + t.getString(0) + "\"", null)) {
                    n.moveToFirst();
                    // A length of 1 means only the opening brace is there, so the first table gets
                    // no comma before it.
                    sb.append(sb.length() == 1 ? "" : ", ").append(t.getString(0)).append('=').append(n.getLong(0));
                }
            }
        } catch (RuntimeException e) {
            return "(unreadable: " + e + ")";
        }
        return sb.append('}').toString();
    }

    private int count(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor counts as zero rows.
            return c == null ? 0 : c.getCount();
        }
    }

    /**
     * Reads at most n rows in descending _id order, the newest first, each printed as its
     * ContentValues text.
     */
    private String newest(Uri uri, int n) {
        List<String> rows = new ArrayList<String>();
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, "_id DESC")) {
            while (c != null && c.moveToNext() && rows.size() < n) {
                ContentValues v = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(c, v);
                rows.add(v.toString());
            }
        }
        return rows.toString();
    }

    /**
     * Lists every file below dir, sorted within each folder, with its path from dir's own name and
     * its size; "(none)" when there are no files.
     */
    private static String tree(File dir) {
        List<String> files = new ArrayList<String>();
        collect(dir, dir.getName() + "/", files);
        return files.isEmpty() ? "(none)" : files.toString();
    }

    private static void collect(File dir, String prefix, List<String> into) {
        // listFiles gives null for a missing or unreadable folder, which simply adds nothing.
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + "/", into);
            } else {
                into.add(prefix + f.getName() + " (" + f.length() + " bytes)");
            }
        }
    }
}
