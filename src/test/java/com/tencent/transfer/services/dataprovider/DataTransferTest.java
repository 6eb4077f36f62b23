/*
 * Moves each data type through the providers the transfer engine uses, on one simulated phone that
 * PhoneDataHelper can wipe. A test seeds rows and reads them with the sender-side provider into
 * batches. It then switches to an empty phone, writes the batches with a receiver-side provider
 * and checks that the phone is still empty. Finally it restores the items that provider logged and
 * compares the rows. Restoring the same backup a second time must leave the rows unchanged, which
 * is how duplicate detection is tested. Media tests instead exchange a list first and stream only
 * the files the receiver lacks.
 */
package com.tencent.transfer.services.dataprovider;

import static com.tencent.transfer.services.dataprovider.PhoneDataHelper.readAll;
import static com.tencent.transfer.services.dataprovider.PhoneDataHelper.sorted;
import static com.tencent.transfer.services.dataprovider.PhoneDataHelper.writeAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.IContactDataProvider;
import com.tencent.transfer.services.dataprovider.access.IDataProvider;
import com.tencent.transfer.services.dataprovider.access.IHeadPhotoDataProvider;
import com.tencent.transfer.services.dataprovider.access.IMediaListProvider;
import com.tencent.transfer.services.dataprovider.access.IMediaProvider;
import com.tencent.transfer.services.dataprovider.access.ProviderOptions;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.sms.SYSSmsDao;
import com.tencent.transfer.services.dataprovider.dao.util.VCardBase;
import com.tencent.transfer.services.sms.merge.SmsRepeatHelper;
import com.tencent.transfer.tool.ShadowScanFile;
import com.tencent.tccsync.ShadowTccTeaEncryptDecrypt;
import com.tencent.transfer.ui.receive.SmsReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Each data type as the engine moves it: the sender's provider reads a seeded phone, the
 * receiver's provider writes the batches into local files (or media files), LocalRestoreProcess
 * imports them into an empty phone, and the same backup restored again adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowScanFile.class, ShadowTccTeaEncryptDecrypt.class})
public class DataTransferTest {

    // The mimetype of the name row; contactRows looks it up to label every data row with its
    // contact's display name.
    private static final String MT_NAME = "vnd.android.cursor.item/name";
    private static final Uri SMS = Uri.parse("content://sms");
    private static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");

    // Recreated in setUp, so each test starts from its own phone.
    private PhoneDataHelper phone;

    @Before
    public void setUp() {
        phone = new PhoneDataHelper();
    }

    @Test
    public void contactsWithGroupsAndPhotoArriveOnce() throws Exception {
        // Groups are seeded first so the contacts' membership rows can store their ids.
        long friends = phone.insert(ContactsContract.Groups.CONTENT_URI, "title", "Friends");
        long work = phone.insert(ContactsContract.Groups.CONTENT_URI, "title", "Work");
        // A seeded Random makes the photo bytes the same on every run, so the restored data15
        // value is comparable.
        byte[] photo = new byte[700];
        new Random(7).nextBytes(photo);
        // The number keeps its spaces and dashes, and contactRows compares values as stored, so it
        // must come back unchanged.
        long alice = contact("Alice Smith", "Alice", "Smith", "+86 138-0013-8000", friends);
        phone.insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", alice, "mimetype",
                "vnd.android.cursor.item/email_v2", "data1", "alice@example.com", "data2", 1);
        phone.insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", alice, "mimetype",
                "vnd.android.cursor.item/photo", "data15", photo);
        // Non-ASCII names and a note with a line break check that text encoding and multi-line
        // values survive the round trip.
        long bob = contact("鲍勃", "勃", "鲍", "010-5555", work);
        phone.insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", bob, "mimetype",
                "vnd.android.cursor.item/note", "data1", "first line\nsecond line");
        List<String> expected = contactRows();

        // Groups are handled first on both sides, so they exist on the new phone before contact
        // memberships are written and restored.
        List<Object> groups = readAll(phone.provider(DataType.DATA_GROUP, 10, 200, null), 10);
        IDataProvider contacts = phone.provider(DataType.DATA_CONTACT, 10, 200, null);
        List<Object> cards = readAll(contacts, 10);
        // The head-photo provider needs the photo-MD5 to contact-id map that the contact provider
        // built while reading, so contacts must be read before photos.
        IDataProvider photos = phone.provider(DataType.DATA_TRANS_STREAM_HEAD, 1, 200, null);
        ((IHeadPhotoDataProvider) photos).setPhotoMd5IdMap(((IContactDataProvider) contacts).getPhotoMd52ContactIds());
        List<Object> pieces = readAll(photos, 256);
        // Only Alice has a photo, so all three pieces belong to that single 700-byte image.
        assertEquals(3, pieces.size());

        phone.newPhone();
        writeAll(phone.provider(DataType.DATA_GROUP, 10, 200, null), groups);
        IDataProvider received = phone.provider(DataType.DATA_CONTACT, 10, 200, null);
        writeAll(received, cards);
        writeAll(phone.provider(DataType.DATA_TRANS_STREAM_HEAD, 1, 200, null), pieces);
        // Writing only produced local files: no raw contact exists until restore runs.
        assertEquals(0, phone.rows(ContactsContract.RawContacts.CONTENT_URI, new String[] {"_id"}, null, null).size());

        List items = received.getLocalOperateDetail().getItems();
        // keepBackup saves the received files before the first restore and putBackup returns them,
        // so the second restore sees the same input. Unchanged rows afterwards show that nothing
        // was added twice.
        File backup = phone.keepBackup();
        assertEquals(1, phone.restore(items));
        assertEquals(expected, contactRows());
        phone.putBackup(backup);
        assertEquals(1, phone.restore(items));
        assertEquals(expected, contactRows());
        // Checked separately, because contactRows shows groups only through membership rows.
        assertEquals(Arrays.asList(Arrays.asList("Friends"), Arrays.asList("Work")),
                phone.rows(ContactsContract.Groups.CONTENT_URI, new String[] {"title"}, null, "title"));
    }

    @Test
    public void sameNamedContactWithAnotherNumberIsAddedNotMerged() throws Exception {
        long friends = phone.insert(ContactsContract.Groups.CONTENT_URI, "title", "Friends");
        contact("Alice Smith", "Alice", "Smith", "13800138000", friends);
        List<Object> cards = readAll(phone.provider(DataType.DATA_CONTACT, 10, 200, null), 10);

        phone.newPhone();
        // The empty phone has no groups, and the local Alice needs a group id for her membership
        // row.
        friends = phone.insert(ContactsContract.Groups.CONTENT_URI, "title", "Friends");
        contact("Alice Smith", "Alice", "Smith", "13900139000", friends);
        IDataProvider received = phone.provider(DataType.DATA_CONTACT, 10, 200, null);
        writeAll(received, cards);
        assertEquals(1, phone.restore(received.getLocalOperateDetail().getItems()));

        assertEquals(Arrays.asList(Arrays.asList("13800138000"), Arrays.asList("13900139000")),
                phone.rows(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                        "mimetype='vnd.android.cursor.item/phone_v2'", "data1"));
        assertEquals(2, phone.rows(ContactsContract.RawContacts.CONTENT_URI, new String[] {"_id"}, null, null).size());
    }

    @Test
    public void receivedGroupsKeepTheirMembers() {
        long friends = phone.insert(ContactsContract.Groups.CONTENT_URI, "title", "Friends");
        long work = phone.insert(ContactsContract.Groups.CONTENT_URI, "title", "Work");
        contact("Alice", "Alice", "", "1", friends);
        contact("Bob", "Bob", "", "2", work);
        List<String> expected = contactRows();
        List<Object> groups = readAll(phone.provider(DataType.DATA_GROUP, 10, 200, null), 10);
        // a phone whose contacts carry the same ids but that has no groups yet
        phone.resolver().delete(ContactsContract.Data.CONTENT_URI, "mimetype='vnd.android.cursor.item/group_membership'", null);
        phone.resolver().delete(ContactsContract.Groups.CONTENT_URI, null, null);

        // Group batches go straight into the phone here with no restore step. contactRows then
        // shows whether each contact is linked to its group title again.
        writeAll(phone.provider(DataType.DATA_GROUP, 10, 200, null), groups);

        assertEquals(expected, contactRows());
    }

    // Builds a raw contact with a name row, a phone row with data2 = 2 and a membership row that
    // stores the group id in data1. It returns the raw contact id, so callers can add more data
    // rows.
    private long contact(String display, String given, String family, String number, long group) {
        long id = phone.insert(ContactsContract.RawContacts.CONTENT_URI, "starred", 0);
        phone.insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", id, "mimetype", MT_NAME,
                "data1", display, "data2", given, "data3", family);
        phone.insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", id, "mimetype",
                "vnd.android.cursor.item/phone_v2", "data1", number, "data2", 2);
        phone.insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", id, "mimetype",
                "vnd.android.cursor.item/group_membership", "data1", group);
        return id;
    }

    /** Every data row as "contact name|mimetype|value|type", group ids shown as group titles. */
    private List<String> contactRows() {
        List<String> rows = new ArrayList<>();
        // Ids differ between phones, so rows are keyed by contact name and group title instead,
        // and sorted, which makes two phones comparable.
        for (List<String> r : phone.rows(ContactsContract.Data.CONTENT_URI,
                new String[] {"raw_contact_id", "mimetype", "data1", "data2", "data15"}, null, null)) {
            String value = r.get(2);
            // A membership row's data1 holds a group id and is replaced by that group's title.
            // Photo rows keep their bytes in data15, so that column is used as their value.
            if (r.get(1).endsWith("group_membership")) {
                value = phone.rows(ContactsContract.Groups.CONTENT_URI, new String[] {"title"},
                        "_id=" + value, null).get(0).get(0);
            } else if (r.get(1).endsWith("photo")) {
                value = r.get(4);
            }
            // The contact name comes from the name row of the same raw contact; get(0) throws if a
            // contact has none.
            String name = phone.rows(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                    "mimetype='" + MT_NAME + "' AND raw_contact_id=" + r.get(0), null).get(0).get(0);
            rows.add(name + "|" + r.get(1) + "|" + value + "|" + r.get(3));
        }
        // Natural-order sort, so rows inserted or restored in different orders still compare
        // equal.
        rows.sort(null);
        return rows;
    }

    @Test
    public void smsArriveOnce() throws Exception {
        phone.insert(SMS, "address", "13800138000", "body", "你好, hello", "type", 1, "date", 1700000000000L, "read", 1);
        phone.insert(SMS, "address", "10086", "body", "line1\nline2", "type", 2, "date", 1700000100000L, "read", 1);
        // The type 3 row is left out of expected ("type IN (1,2)"), so only the other two messages
        // may arrive.
        phone.insert(SMS, "address", "10086", "body", "a draft stays", "type", 3, "date", 1700000200000L);
        String[] columns = {"address", "body", "type", "date"};
        List<List<String>> expected = phone.rows(SMS, columns, "type IN (1,2)", "date");

        transferAndRestore(DataType.DATA_SMS, SMS, columns, "date", expected);

        // the repeat check itself: the phone's messages, as a backup file gives them back, are repeats
        IDao dao = SYSSmsDao.getIDao(phone.context);
        List fromFile = new ArrayList();
        for (Object set : ((SYSSmsDao) dao).query()) {
            VCardBase codec = VCardBase.getVCard(2);
            fromFile.add(codec.parseVcard(codec.composeVcard4LocalSync((DataSet) set)));
        }
        List unique = new ArrayList();
        assertEquals(2, new SmsRepeatHelper().removeRepeat(dao, fromFile, unique).size());
        assertEquals(0, unique.size());
    }

    @Test
    public void callLogArrivesOnce() throws Exception {
        phone.insert(CallLog.Calls.CONTENT_URI, "number", "13800138000", "date", 1700000000000L, "duration", 65, "type", 1);
        phone.insert(CallLog.Calls.CONTENT_URI, "number", "10086", "date", 1700000500000L, "duration", 0, "type", 3);
        phone.insert(CallLog.Calls.CONTENT_URI, "number", "10010", "date", 1700000900000L, "duration", 12, "type", 2);
        String[] columns = {"number", "date", "duration", "type"};
        // No filter here: every seeded call must arrive.
        List<List<String>> expected = phone.rows(CallLog.Calls.CONTENT_URI, columns, null, "date");

        transferAndRestore(DataType.DATA_CALLLOG, CallLog.Calls.CONTENT_URI, columns, "date", expected);
    }

    @Test
    public void calendarEventWithReminderArrivesOnce() throws Exception {
        long calendar = phone.insert(CalendarContract.Calendars.CONTENT_URI, "account_name", "me",
                "account_type", "com.example", "calendar_access_level", 700);
        long event = phone.insert(CalendarContract.Events.CONTENT_URI, "calendar_id", calendar, "title", "Meeting 会议",
                "eventLocation", "Room 1", "description", "Agenda", "eventStatus", 1, "dtstart", 1700000000000L,
                "dtend", 1700003600000L, "eventTimezone", "Asia/Shanghai", "allDay", 0, "hasAlarm", 1);
        phone.insert(CalendarContract.Reminders.CONTENT_URI, "event_id", event, "minutes", 10, "method", 1);
        String[] columns = {"title", "eventLocation", "description", "eventStatus", "dtstart", "dtend",
                "eventTimezone", "allDay", "hasAlarm"};
        List<List<String>> expected = phone.rows(CalendarContract.Events.CONTENT_URI, columns, null, "_id");

        transferAndRestore(DataType.DATA_CALENDAR, CalendarContract.Events.CONTENT_URI, columns, "_id", expected);
        // The reminder is not in the compared event columns, so its minutes and method are checked
        // on their own after the transfer.
        assertEquals(Arrays.asList(Arrays.asList("10", "1")), phone.rows(CalendarContract.Reminders.CONTENT_URI,
                new String[] {"minutes", "method"}, null, null));
    }

    @Test
    public void bookmarksArriveOnce() throws Exception {
        phone.insert(BOOKMARKS, "title", "Example", "url", "https://example.com/", "bookmark", 1);
        // A non-ASCII title and a URL with a query string check that text survives the round trip
        // unchanged.
        phone.insert(BOOKMARKS, "title", "新闻", "url", "https://news.example.org/a?b=c", "bookmark", 1);
        String[] columns = {"title", "url"};
        List<List<String>> expected = phone.rows(BOOKMARKS, columns, null, "_id");

        transferAndRestore(DataType.DATA_BOOKMARK, BOOKMARKS, columns, "_id", expected);
    }

    /** Read all, new phone, write back, restore twice; the restored rows equal the sent ones. */
    private void transferAndRestore(DataType type, Uri uri, String[] columns, String order,
            List<List<String>> expected) throws Exception {
        List<Object> batches = readAll(phone.provider(type, 1, 200, null), 1);
        // items flattens the batches, so the item count must equal the number of seeded rows
        // before anything is written.
        assertEquals(expected.size(), PhoneDataHelper.items(batches).size());

        phone.newPhone();
        IDataProvider received = phone.provider(type, 1, 200, null);
        writeAll(received, batches);
        // The receiver has only written local files, so the phone must still have no rows before
        // restore.
        assertEquals(0, phone.rows(uri, columns, null, null).size());
        // restoreTwice returns the rows left after restoring the same items twice. Comparing them
        // sorted with the sent rows catches both lost and duplicated rows.
        List<List<String>> restored = phone.restoreTwice(received.getLocalOperateDetail().getItems(), uri, columns, order);
        assertEquals(sorted(expected), sorted(restored));
    }

    @Test
    public void pictureArrivesOnce() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        byte[] content = new byte[3000];
        new Random(3).nextBytes(content);
        Files.write(new File(camera, "photo.jpg").toPath(), content);
        // A fresh temporary directory, so the first transfer starts with no copy at dest.
        File dest = Files.createTempDirectory("pictures").toFile();

        assertEquals(1, mediaTransfer(DataType.DATA_PICTURE_LIST, DataType.DATA_PICTURE_STREAM, dest));
        assertArrayEquals(content, Files.readAllBytes(new File(dest, "photo.jpg").toPath()));
        // The receiver already holds the same file, so the list marks nothing to shift, nothing is
        // streamed and dest keeps exactly one file.
        assertEquals(0, mediaTransfer(DataType.DATA_PICTURE_LIST, DataType.DATA_PICTURE_STREAM, dest));
        assertEquals(1, dest.list().length);

        // Another picture under the same name: it is streamed in chunks under a new name and the
        // file already there is left as it was.
        byte[] other = new byte[4000];
        new Random(4).nextBytes(other);
        Files.write(new File(camera, "photo.jpg").toPath(), other);
        assertEquals(1, mediaTransfer(DataType.DATA_PICTURE_LIST, DataType.DATA_PICTURE_STREAM, dest));
        assertArrayEquals(content, Files.readAllBytes(new File(dest, "photo.jpg").toPath()));
        // The new file gets "(1)" before its extension rather than replacing photo.jpg.
        assertArrayEquals(other, Files.readAllBytes(new File(dest, "photo(1).jpg").toPath()));
    }

    @Test
    public void appApkArrives() throws Exception {
        File apk = new File(phone.context.getFilesDir(), "demo.apk");
        byte[] content = new byte[5000];
        new Random(5).nextBytes(content);
        Files.write(apk.toPath(), content);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.demo";
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // sourceDir points at the seeded file, and the received copy is named after
        // nonLocalizedLabel, as the check on "Demo App.apk" shows.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Demo App";
        shadowOf(phone.context.getPackageManager()).installPackage(info);
        File dest = Files.createTempDirectory("apps").toFile();

        assertEquals(1, mediaTransfer(DataType.DATA_SOFTWARE_LIST, DataType.DATA_SOFTWARE_STREAM, dest));
        assertArrayEquals(content, Files.readAllBytes(new File(dest, "Demo App.apk").toPath()));
    }

    /**
     * The list goes to the receiver, its results come back, then the files the receiver lacks
     * are streamed into dest. Returns how many files were streamed.
     */
    private int mediaTransfer(DataType listType, DataType streamType, File dest) {
        ProviderOptions toDest = new ProviderOptions();
        // The receiving providers get dest through label, with a trailing separator.
        toDest.label = dest.getPath() + File.separator;
        IDataProvider senderList = phone.provider(listType, 10, 200, null);
        IDataProvider receiverList = phone.provider(listType, 10, 200, toDest);
        writeAll(receiverList, readAll(senderList, 10));
        // The receiver's results go back to the sender's list provider, so both sides' need-shift
        // lists name only the files the receiver lacks.
        senderList.writeBackOpret(receiverList.getOpretData());

        IDataProvider sender = phone.provider(streamType, 1, 1024, null);
        ((IMediaProvider) sender).setMediaMd5(((IMediaListProvider) senderList).getNeedShiftList());
        IDataProvider receiver = phone.provider(streamType, 1, 2, toDest); // written every 2 packets
        ((IMediaProvider) receiver).setMediaMd5(((IMediaListProvider) receiverList).getNeedShiftList());
        // Larger files reach the receiver in several packets and are written out in steps rather
        // than in one piece.
        writeAll(receiver, readAll(sender, 512));
        // The receiver's need-shift count is returned: 0 when dest already had every listed file.
        return ((IMediaListProvider) receiverList).getNeedShiftList().size();
    }

    @Test
    public void smsReceiverStoresDeliveredMessage() {
        Intent intent = new Intent("android.provider.Telephony.SMS_DELIVER");
        intent.putExtra("pdus", new Object[] {deliverPdu("10086", "Hello 123")});
        intent.putExtra("format", "3gpp");

        new SmsReceiver().onReceive(phone.context, intent);

        List<List<String>> rows = phone.rows(SMS, new String[] {"address", "body", "type"}, null, null);
        // The stored row must carry the sender address, the body and type 1. The date's exact
        // value isn't fixed here, so it is only checked to be positive.
        assertEquals(Arrays.asList(Arrays.asList("10086", "Hello 123", "1")), rows);
        assertTrue(Long.parseLong(phone.rows(SMS, new String[] {"date"}, null, null).get(0).get(0)) > 0);
    }

    /** A GSM SMS-DELIVER PDU in the 7-bit alphabet (ASCII letters, digits and space). */
    private static byte[] deliverPdu(String from, String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes.
        out.write(from.length());
        out.write(0x81); // national numbering
        // Digits are packed two per byte with the second digit in the high nibble, and an odd
        // count is padded with F. Example: "10086" becomes "10086F" and is written as 0x01, 0x80,
        // 0xF6.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        out.write(0x00); // PID
        out.write(0x00); // DCS: 7-bit
        byte[] scts = {0x32, 0x11, 0x51, 0x21, 0x43, 0x65, 0x00}; // 2023-11-15 12:34:56 UTC
        out.write(scts, 0, scts.length);
        // The user-data length counts septets, which here means characters, not packed bytes.
        out.write(text.length());
        byte[] septets = text.getBytes(StandardCharsets.US_ASCII);
        int acc = 0;
        int bits = 0;
        // Each character's 7 bits are shifted in above any bits still pending, and whole bytes go
        // out low byte first. Example: "He" gives 0x48, then 0x65 shifted by 7; the low byte is
        // 0x48 | 0x80 = 0xC8, and 6 bits (0x32) stay pending.
        for (byte septet : septets) {
            acc |= (septet & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Any leftover bits, fewer than 8, go out as a final byte padded with zero bits.
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }
}
