/*
 * Converts between Android contact rows and vCard-style DataSets. Reading runs through queryBatch,
 * which splits the ids into chunks for readBatch: one query of raw contacts for flags and
 * accounts, one of the data table for every row of those contacts, then group ids turned into
 * names through SysContactGroupDaoV2. Writing builds one ContentProviderOperation list per
 * contact, with rawContactValues for the raw contact and addDataRows for its data rows, and
 * applies it with a single applyBatch call. The group cache is loaded with loadAllGroups before
 * any group name or id is resolved.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.tencent.transfer.services.dataprovider.dao.base.EntityAccessor;
import com.tencent.transfer.services.dataprovider.dao.dataset.ContactDataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.ErrorCode;
import com.tencent.transfer.services.dataprovider.dao.dataset.FilterType;
import com.tencent.transfer.services.dataprovider.dao.dataset.PhotoData;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contacts through ContactsContract (API 5 and later). A contact is one raw contact: its id is the
 * raw contact id, the same id the group memberships carry. Each data row becomes one vCard record
 * (N and FN share the name row); CATEGORIES carries the group names, comma separated.
 */
public class SYSContactDaoV2 extends SYSContactDao {

    private static final String TAG = "SYSContactDaoV2";

    /**
     * The authority passed to every applyBatch call; all operations in a batch target the contacts
     * provider under it.
     */
    private static final String AUTHORITY = "com.android.contacts";

    /**
     * These mimetype strings are stored in the data table's mimetype column and must match the
     * provider's values exactly, because every read selects rows by them and every write tags new
     * rows with them.
     */
    static final String MT_NAME = "vnd.android.cursor.item/name";
    static final String MT_PHONE = "vnd.android.cursor.item/phone_v2";
    static final String MT_EMAIL = "vnd.android.cursor.item/email_v2";
    static final String MT_POSTAL = "vnd.android.cursor.item/postal-address_v2";
    static final String MT_ORG = "vnd.android.cursor.item/organization";
    static final String MT_IM = "vnd.android.cursor.item/im";
    static final String MT_NICKNAME = "vnd.android.cursor.item/nickname";
    static final String MT_NOTE = "vnd.android.cursor.item/note";
    static final String MT_WEBSITE = "vnd.android.cursor.item/website";
    static final String MT_EVENT = "vnd.android.cursor.item/contact_event";
    static final String MT_GROUP = "vnd.android.cursor.item/group_membership";
    static final String MT_PHOTO = "vnd.android.cursor.item/photo";

    /** ContactsContract type numbers and the vCard parameters written for them */
    private static final String[] PHONE_TYPES = { "", "HOME", "CELL", "WORK", "WORK;FAX", "HOME;FAX", "PAGER", "OTHER" };
    /**
     * A record's parameter is the table entry at the type number's index. Index 0 is empty, so
     * type 0 reads as no parameter and typeOf starts its search at 1. For example, an EMAIL row of
     * type 2 reads as WORK, and a TEL parameter of WORK;FAX writes phone type 4.
     */
    private static final String[] EMAIL_TYPES = { "", "HOME", "WORK", "OTHER", "CELL" };
    private static final String[] POSTAL_TYPES = { "", "HOME", "WORK", "OTHER" };
    /**
     * The index of an entry is the protocol number written to and read from data5, so entries must
     * never change position. The matching name travels as the X-TC-IM record's parameter.
     */
    private static final String[] IM_PROTOCOLS = { "AIM", "MSN", "YAHOO", "SKYPE", "QQ", "GTALK", "ICQ", "JABBER", "NETMEETING" };

    /**
     * On read, only events of this type become BDAY, and every new BDAY row is written with it.
     */
    private static final int BIRTHDAY = 3;

    /** ids per query, well under SQLite's 999 bound parameters */
    private static final int ID_BATCH = 400;

    /**
     * readBatch reads these columns by index: 0 is raw_contact_id, 1 is mimetype, index n from 2
     * to 11 is column data(n-1), and 12 is data15. For example, index 6 is data5.
     */
    private static final String[] DATA_COLUMNS = { "raw_contact_id", "mimetype", "data1", "data2", "data3", "data4",
            "data5", "data6", "data7", "data8", "data9", "data10", "data15" };

    /**
     * Kept for groupDao, which looks up the group DAO again on every use.
     */
    private final Context context;

    public SYSContactDaoV2(Context context) {
        super(context);
        this.context = context;
    }

    // ---------------------------------------------------------------- reading

    @Override
    public DataSet[] queryBatch(String[] ids) {
        // The array form defaults to the filter that keeps photo bytes on the set and includes
        // group names.
        return queryBatch(ids, FilterType.FILTER_CONTACT_ALL_WITH_PHOTO_MD5);
    }

    @Override
    public DataSet[] queryBatch(String[] ids, FilterType filterType) {
        List idList = new ArrayList();
        if (ids != null) {
            for (String id : ids) {
                idList.add(id);
            }
        }
        List sets = queryBatch(idList, filterType);
        return (DataSet[]) sets.toArray(new DataSet[0]);
    }

    /**
     * The contacts with these ids, in the same order; ids of missing or deleted contacts are left
     * out. An empty or null list means every contact.
     */
    @Override
    public List queryBatch(List ids, FilterType filterType) {
        // Falls back to every non-deleted raw contact id, as listed by getAllEntityId.
        if (ids == null || ids.size() == 0) {
            ids = getAllEntityId(null, false);
        }
        // Maps id to set and is shared across all chunks. The loop below rebuilds the result in
        // the order of ids, so the order inside this map does not decide the result.
        Map contacts = new LinkedHashMap();
        // Chunks of ID_BATCH keep each IN list under the bind-parameter limit; for example, 1000
        // ids run as 400, 400 and 200.
        for (int start = 0; start < ids.size(); start += ID_BATCH) {
            List part = ids.subList(start, Math.min(ids.size(), start + ID_BATCH));
            readBatch((String[]) part.toArray(new String[0]), filterType, contacts);
        }
        List result = new ArrayList();
        // Looks ids up with String.valueOf so that non-String ids still match the string keys
        // readBatch stored. An id listed twice adds the same set twice.
        for (Object id : ids) {
            Object set = contacts.get(String.valueOf(id));
            if (set != null) {
                result.add(set);
            }
        }
        return result;
    }

    /**
     * Adds one ContactDataSet to contacts for each live id in the chunk. It reads raw contacts
     * first, so only live contacts get a set. Next it reads all their data rows. Group names and
     * the raw contact extras are appended last, after the data records.
     */
    private void readBatch(String[] ids, FilterType filterType, Map contacts) {
        // Both queries use this same placeholder list and bind the same ids; three ids give
        // (?,?,?).
        String in = inClause(ids.length);
        // A display-name-only read skips extras, groups and photos. Groups are also left out for
        // the three filters that exclude them.
        boolean nameOnly = filterType == FilterType.FILTER_CONTACT_ONLY_DISPLAY_NAME;
        boolean withGroups = !nameOnly && filterType != FilterType.FILTER_CONTACT_ALL_WITH_PHOTO_MD5_WITHOUT_GROUP
                && filterType != FilterType.FILTER_CONTACT_NO_GROUP
                && filterType != FilterType.FILTER_CONTACT_NO_PHOTO_NO_PHOTOMD5_NO_GROUP;
        // extras holds each contact's raw contact records, added after its data rows. groupIds
        // collects each contact's group row ids so they can be named at the end.
        Map extras = new HashMap();
        Map groupIds = new HashMap();
        Cursor cursor = null;
        try {
            // Only raw contacts with deleted=0 get a set, so data rows for deleted or unknown ids
            // are dropped below.
            cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] { "_id", "account_name", "account_type", "starred", "custom_ringtone" },
                    "deleted=0 AND _id IN " + in, ids, "_id");
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                ContactDataSet set = new ContactDataSet();
                set.setTitle(id);
                contacts.put(id, set);
                if (!nameOnly) {
                    List records = new ArrayList();
                    // A starred contact gets X-FOCUS with the value 1; an unstarred one gets no
                    // X-FOCUS record instead of 0.
                    if (cursor.getInt(3) != 0) {
                        records.add(record("X-FOCUS", "", "1"));
                    }
                    addIfSet(records, "RINGTONE", cursor.getString(4));
                    addIfSet(records, "ACCOUNTNAME", cursor.getString(1));
                    addIfSet(records, "ACCOUNTTYPE", cursor.getString(2));
                    extras.put(id, records);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When no contact in this chunk is live, the data query would have nothing to attach to,
        // so it is skipped.
        if (contacts.size() == 0) {
            return;
        }

        cursor = null;
        try {
            // Sorted by raw contact and then row id, so each contact's records keep the provider's
            // row order.
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, DATA_COLUMNS,
                    "raw_contact_id IN " + in, ids, "raw_contact_id, _id");
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                ContactDataSet set = (ContactDataSet) contacts.get(id);
                if (set == null) {
                    continue;
                }
                String mimetype = cursor.getString(1);
                if (MT_NAME.equals(mimetype)) {
                    // N is family;given;middle;prefix;suffix, taken from data3, data2, data5,
                    // data4 and data6. An all-empty name such as ";;;;" adds no N record.
                    String n = join(cursor, new int[] { 4, 3, 6, 5, 7 });
                    if (n.replace(";", "").length() > 0) {
                        set.addItem(record("N", "", n));
                    }
                    // FN is data1, the display name. queryNameById returns this value.
                    if (!TextUtils.isEmpty(cursor.getString(2))) {
                        set.addItem(record("FN", "", cursor.getString(2)));
                    }
                } else if (nameOnly) {
                    continue;
                } else if (MT_PHONE.equals(mimetype)) {
                    // A phone type that is 0 or beyond PHONE_TYPES gives an empty parameter.
                    set.addItem(record("TEL", typeName(PHONE_TYPES, cursor.getInt(3)), cursor.getString(2)));
                } else if (MT_EMAIL.equals(mimetype)) {
                    set.addItem(record("EMAIL", typeName(EMAIL_TYPES, cursor.getInt(3)), cursor.getString(2)));
                } else if (MT_POSTAL.equals(mimetype)) {
                    // pobox;extended;street;city;region;postcode;country
                    String adr = nz(cursor.getString(6)) + ";" + nz(cursor.getString(7)) + ";" + join(cursor, new int[] { 5, 8, 9, 10, 11 });
                    // The address is built from data5, data6, data4, data7, data8, data9 and
                    // data10, which are cursor indexes 6, 7, 5 and 8 to 11. data1, the formatted
                    // address, is not read; addDataRows rebuilds it on write.
                    set.addItem(record("ADR", typeName(POSTAL_TYPES, cursor.getInt(3)), adr));
                } else if (MT_ORG.equals(mimetype)) {
                    // ORG is the company from data1, plus ";department" from data5 only when a
                    // department exists. The title in data4 becomes its own TITLE record.
                    String org = nz(cursor.getString(2));
                    if (!TextUtils.isEmpty(cursor.getString(6))) {
                        org = org + ";" + cursor.getString(6);
                    }
                    if (org.length() > 0) {
                        set.addItem(record("ORG", "", org));
                    }
                    addIfSet(set, "TITLE", cursor.getString(5));
                } else if (MT_IM.equals(mimetype)) {
                    // The protocol comes from data5. A null or out-of-range value, such as a
                    // custom protocol, uses data6, the custom name, as the parameter, which may be
                    // empty.
                    int protocol = cursor.isNull(6) ? -1 : cursor.getInt(6);
                    String name = (protocol >= 0 && protocol < IM_PROTOCOLS.length) ? IM_PROTOCOLS[protocol] : nz(cursor.getString(7));
                    set.addItem(record("X-TC-IM", name, cursor.getString(2)));
                } else if (MT_NICKNAME.equals(mimetype)) {
                    addIfSet(set, "NICKNAME", cursor.getString(2));
                } else if (MT_NOTE.equals(mimetype)) {
                    addIfSet(set, "NOTE", cursor.getString(2));
                } else if (MT_WEBSITE.equals(mimetype)) {
                    addIfSet(set, "URL", cursor.getString(2));
                } else if (MT_EVENT.equals(mimetype)) {
                    // Only birthday events are kept; every other event type is dropped.
                    if (cursor.getInt(3) == BIRTHDAY) {
                        addIfSet(set, "BDAY", cursor.getString(2));
                    }
                } else if (MT_GROUP.equals(mimetype)) {
                    // Group rows are stored as ids here and named after the loop, once
                    // loadAllGroups has run.
                    if (withGroups) {
                        List list = (List) groupIds.get(id);
                        if (list == null) {
                            list = new ArrayList();
                            groupIds.put(id, list);
                        }
                        list.add(Integer.valueOf(cursor.getInt(2)));
                    }
                } else if (MT_PHOTO.equals(mimetype)) {
                    // The blob is data15. readPhoto decides from the filter whether it goes onto
                    // the set, into a PHOTO record, or only sets the flag.
                    readPhoto(set, cursor.getBlob(12), filterType);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The group cache is loaded only when some contact in this chunk has a membership row.
        SysContactGroupDaoV2 groups = groupDao();
        if (groups != null && groupIds.size() > 0) {
            groups.loadAllGroups();
        }
        // A group id with no known name is skipped, so a contact whose groups all lack names gets
        // no CATEGORIES record. For example, the groups Family and Work give "Family,Work". The
        // raw contact extras come after CATEGORIES.
        for (Object key : contacts.keySet()) {
            ContactDataSet set = (ContactDataSet) contacts.get(key);
            List ofContact = (List) groupIds.get(key);
            if (groups != null && ofContact != null) {
                StringBuilder names = new StringBuilder();
                for (Object groupId : ofContact) {
                    String name = groups.getGroupName(((Integer) groupId).intValue());
                    if (name != null) {
                        names.append(names.length() == 0 ? "" : ",").append(name);
                    }
                }
                if (names.length() > 0) {
                    set.addItem(record("CATEGORIES", "", names.toString()));
                }
            }
            List records = (List) extras.get(key);
            if (records != null) {
                for (Object r : records) {
                    set.addItem((DataRecord) r);
                }
            }
        }
    }

    /**
     * Any photo marks the set as having one. The two WITH_PHOTO_MD5 filters keep the bytes on the
     * set through setPhoto. FILTER_ALL, ALL_ITEMS and ONLY_PHOTO add a PHOTO record that carries
     * the bytes as its data. Any other filter keeps only the flag.
     */
    private static void readPhoto(ContactDataSet set, byte[] photo, FilterType filterType) {
        if (photo == null) {
            return;
        }
        set.setHasPhoto(true);
        if (filterType == FilterType.FILTER_CONTACT_ALL_WITH_PHOTO_MD5
                || filterType == FilterType.FILTER_CONTACT_ALL_WITH_PHOTO_MD5_WITHOUT_GROUP) {
            set.setPhoto(photo);
        } else if (filterType == FilterType.FILTER_ALL || filterType == FilterType.FILTER_CONTACT_ALL_ITEMS
                || filterType == FilterType.FILTER_CONTACT_ONLY_PHOTO) {
            DataRecord record = record("PHOTO", "", "");
            record.setData(photo);
            set.addItem(record);
        }
    }

    @Override
    public List getAllEntityId(List ids, boolean option) {
        List result = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id" }, "deleted=0", null, "_id");
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.e(TAG, "getAllEntityId " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public int queryNumber() {
        return getAllEntityId(null, false).size();
    }

    @Override
    public String queryNameById(String id) {
        List sets = queryBatch(java.util.Collections.singletonList(id), FilterType.FILTER_CONTACT_ONLY_DISPLAY_NAME);
        if (sets.size() == 0) {
            return null;
        }
        DataRecord fn = ((ContactDataSet) sets.get(0)).findItem("FN");
        return fn == null ? null : fn.getPart(2);
    }

    @Override
    public byte[] getContactPhoto(String contactId) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "data15" },
                    "raw_contact_id=? AND mimetype=?", new String[] { contactId, MT_PHOTO }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getBlob(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getContactPhoto " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The times the contacts were last changed, one per contact.
     */
    public List<Long> getContactTimes() {
        List<Long> times = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { "contact_last_updated_timestamp" }, null, null, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                times.add(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            Logger.e(TAG, "getContactTimes " + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return times;
    }

    /**
     * The first phone number of a contact with this display name, or null.
     */
    @Override
    public String encodeName(String name) {
        if (name == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "raw_contact_id" },
                    "mimetype=? AND data1=?", new String[] { MT_NAME, name }, null);
            while (cursor != null && cursor.moveToNext()) {
                DataSet[] sets = queryBatch(new String[] { cursor.getString(0) });
                if (sets.length > 0 && ((ContactDataSet) sets[0]).findItem("TEL") != null) {
                    return ((ContactDataSet) sets[0]).findItem("TEL").getPart(2);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "encodeName " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The display name of the contact with this phone number, or null.
     */
    @Override
    public String decodeName(String number) {
        return getContactNameByPhone(number);
    }

    // ---------------------------------------------------------------- writing

    /**
     * Inserts each contact with all its rows in one batch; ids gets the new id (null on failure) at
     * the same index, results the matching code.
     */
    @Override
    public boolean add(List dataSets, List ids, int[] results) {
        SysContactGroupDaoV2 groups = groupDao();
        if (groups != null) {
            groups.loadAllGroups();
        }
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet set = (DataSet) dataSets.get(i);
            String id = null;
            if (set != null && set.rewind()) {
                try {
                    ArrayList ops = new ArrayList();
                    // The raw contact insert must be operation 0, because every data row from
                    // addDataRows refers back to it by that index.
                    ops.add(rawContactValues(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI), set, true).build());
                    addDataRows(ops, set, null, groups);
                    ContentProviderResult[] res = contentResolver.applyBatch(AUTHORITY, ops);
                    if (res != null && res.length > 0 && res[0].uri != null) {
                        id = String.valueOf(ContentUris.parseId(res[0].uri));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "add " + e.toString());
                }
            }
            ids.add(id);
            results[i] = (id == null) ? ErrorCode.TCC_ERR_DATA_COMMAND_FAILED.getCode() : ErrorCode.TCC_ERR_NONE.getCode();
        }
        return true;
    }

    /**
     * Replaces the rows of the contacts whose ids are the sets' titles (the photo row stays unless
     * the set carries a photo).
     */
    @Override
    public boolean update(List dataSets, int[] results) {
        SysContactGroupDaoV2 groups = groupDao();
        if (groups != null) {
            groups.loadAllGroups();
        }
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet set = (DataSet) dataSets.get(i);
            int code = ErrorCode.TCC_ERR_DATA_INVALID.getCode();
            if (set != null && set.rewind() && !TextUtils.isEmpty(set.getTitle())) {
                String id = set.getTitle();
                try {
                    ArrayList ops = new ArrayList();
                    ops.add(rawContactValues(ContentProviderOperation.newUpdate(
                            ContactsContract.RawContacts.CONTENT_URI).withSelection("_id=?", new String[] { id }), set, false).build());
                    // Without new photo bytes, the delete skips the photo row, so a set with no
                    // PHOTO data keeps the existing picture.
                    boolean newPhoto = hasPhoto(set);
                    ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                            .withSelection(newPhoto ? "raw_contact_id=?" : "raw_contact_id=? AND mimetype<>?",
                                    newPhoto ? new String[] { id } : new String[] { id, MT_PHOTO }).build());
                    addDataRows(ops, set, id, groups);
                    ContentProviderResult[] res = contentResolver.applyBatch(AUTHORITY, ops);
                    code = (res != null && res.length > 0 && res[0].count != null && res[0].count.intValue() > 0)
                            ? ErrorCode.TCC_ERR_NONE.getCode() : ErrorCode.TCC_ERR_ENTITY_NOT_FOUND.getCode();
                } catch (Exception e) {
                    Logger.e(TAG, "update " + e.toString());
                    code = ErrorCode.TCC_ERR_DATA_COMMAND_FAILED.getCode();
                }
            }
            results[i] = code;
        }
        return true;
    }

    private static ContentProviderOperation.Builder rawContactValues(ContentProviderOperation.Builder builder,
            DataSet set, boolean isNew) {
        String accountName = null;
        String accountType = null;
        String ringtone = null;
        int starred = 0;
        for (set.rewind(); !set.isAtEnd(); set.next()) {
            DataRecord record = set.getCurrent();
            String name = record.getPart(0);
            if (name.equals("ACCOUNTNAME")) {
                accountName = record.getPart(2);
            } else if (name.equals("ACCOUNTTYPE")) {
                accountType = record.getPart(2);
            } else if (name.equals("RINGTONE")) {
                ringtone = record.getPart(2);
            } else if (name.equals("X-FOCUS")) {
                starred = "0".equals(record.getPart(2).trim()) ? 0 : 1;
            }
        }
        if (isNew) {
            builder.withValue("account_name", accountName).withValue("account_type", accountType);
        }
        return builder.withValue("starred", Integer.valueOf(starred)).withValue("custom_ringtone", ringtone);
    }

    /**
     * Adds one insert per data row of the set. With rawId null the rows refer back to the raw
     * contact inserted first in the same batch.
     */
    private void addDataRows(List ops, DataSet set, String rawId, SysContactGroupDaoV2 groups) {
        // Each record of a repeatable key (TEL, EMAIL, ADR, X-TC-IM, NICKNAME, NOTE, URL, BDAY,
        // PHOTO or CATEGORIES) adds a row straight away. N, FN, ORG and TITLE keep only their last
        // value and are written after the loop as one organization row and one name row.
        String[] name = null;
        String displayName = null;
        String org = null;
        String title = null;
        for (set.rewind(); !set.isAtEnd(); set.next()) {
            DataRecord record = set.getCurrent();
            String key = record.getPart(0);
            // Upper-cased so that parameters such as work or Work match the type tables.
            String param = record.getPart(1).toUpperCase();
            String value = record.getPart(2);
            if (key.equals("N")) {
                // Padding the value with five semicolons and splitting with limit -1 guarantees at
                // least five parts; for example, "Doe;John" gives Doe, John and then empty
                // strings.
                name = (value + ";;;;;").split(";", -1);
            } else if (key.equals("FN")) {
                displayName = value;
            } else if (key.equals("TEL")) {
                // The phone type comes from the parameter, with OTHER (7) when nothing matches;
                // for example, HOME;FAX gives 5. For EMAIL the fallback is 3.
                ops.add(row(rawId, MT_PHONE).withValue("data1", value).withValue("data2", Integer.valueOf(typeOf(PHONE_TYPES, param, 7))).build());
            } else if (key.equals("EMAIL")) {
                ops.add(row(rawId, MT_EMAIL).withValue("data1", value).withValue("data2", Integer.valueOf(typeOf(EMAIL_TYPES, param, 3))).build());
            } else if (key.equals("ADR")) {
                // There are seven parts, in the same order readBatch produces, and the padding
                // keeps p[0] to p[6] defined. data1 is rebuilt from the street through the country
                // joined by spaces; for example, ";;A;B;;C;" gives "A B C".
                String[] p = (value + ";;;;;;;").split(";", -1);
                StringBuilder formatted = new StringBuilder();
                for (int j : new int[] { 2, 3, 4, 5, 6 }) {
                    if (p[j].length() > 0) {
                        formatted.append(formatted.length() == 0 ? "" : " ").append(p[j]);
                    }
                }
                ops.add(row(rawId, MT_POSTAL).withValue("data1", formatted.toString())
                        .withValue("data2", Integer.valueOf(typeOf(POSTAL_TYPES, param, 3)))
                        .withValue("data5", emptyToNull(p[0])).withValue("data6", emptyToNull(p[1]))
                        .withValue("data4", emptyToNull(p[2])).withValue("data7", emptyToNull(p[3]))
                        .withValue("data8", emptyToNull(p[4])).withValue("data9", emptyToNull(p[5]))
                        .withValue("data10", emptyToNull(p[6])).build());
            } else if (key.equals("ORG")) {
                org = value;
            } else if (key.equals("TITLE")) {
                title = value;
            } else if (key.equals("X-TC-IM")) {
                // The parameter is matched against IM_PROTOCOLS. No match writes protocol -1 and,
                // when a parameter was given, stores it in data6 in its original case as the
                // custom name.
                int protocol = -1;
                for (int j = 0; j < IM_PROTOCOLS.length; j++) {
                    if (IM_PROTOCOLS[j].equals(param)) {
                        protocol = j;
                    }
                }
                ContentProviderOperation.Builder b = row(rawId, MT_IM).withValue("data1", value).withValue("data5", Integer.valueOf(protocol));
                if (protocol < 0 && param.length() > 0) {
                    b.withValue("data6", record.getPart(1));
                }
                ops.add(b.build());
            } else if (key.equals("NICKNAME")) {
                ops.add(row(rawId, MT_NICKNAME).withValue("data1", value).build());
            } else if (key.equals("NOTE")) {
                ops.add(row(rawId, MT_NOTE).withValue("data1", value).build());
            } else if (key.equals("URL")) {
                ops.add(row(rawId, MT_WEBSITE).withValue("data1", value).build());
            } else if (key.equals("BDAY")) {
                ops.add(row(rawId, MT_EVENT).withValue("data1", value).withValue("data2", Integer.valueOf(BIRTHDAY)).build());
            } else if (key.equals("PHOTO") && record.getData() != null) {
                ops.add(row(rawId, MT_PHOTO).withValue("data15", record.getData()).build());
            } else if (key.equals("CATEGORIES") && groups != null) {
                ArrayList groupNames = new ArrayList();
                interpretGroupNames(value, groupNames);
                for (Object g : groupNames) {
                    int groupId = groupId(groups, (String) g);
                    if (groupId >= 0) {
                        ops.add(row(rawId, MT_GROUP).withValue("data1", Integer.valueOf(groupId)).build());
                    }
                }
            }
        }
        // Only the text after the first semicolon becomes the department, so "A;B;C" gives company
        // A and department "B;C". A TITLE with no ORG still makes a row, with only data4 set.
        if (org != null || title != null) {
            // ORG "company;department" and TITLE share one organization row
            ContentProviderOperation.Builder b = row(rawId, MT_ORG).withValue("data4", title);
            if (org != null) {
                int sep = org.indexOf(';');
                b.withValue("data1", sep < 0 ? org : org.substring(0, sep));
                if (sep >= 0) {
                    b.withValue("data5", org.substring(sep + 1));
                }
            }
            ops.add(b.build());
        }
        // A set with FN but no N writes only the display name. With N but no FN, VCardNameUtil
        // builds the display name from the five N parts.
        if (name != null || displayName != null) {
            if (displayName == null) {
                displayName = com.tencent.transfer.services.dataprovider.dao.util.VCardNameUtil.formatStructuredName(
                        name[0] + ";" + name[1] + ";" + name[2] + ";" + name[3] + ";" + name[4]);
            }
            ContentProviderOperation.Builder b = row(rawId, MT_NAME).withValue("data1", displayName);
            if (name != null) {
                b.withValue("data3", emptyToNull(name[0])).withValue("data2", emptyToNull(name[1]))
                        .withValue("data5", emptyToNull(name[2])).withValue("data4", emptyToNull(name[3]))
                        .withValue("data6", emptyToNull(name[4]));
            }
            ops.add(b.build());
        }
    }

    /** Id of the group with this name; a missing group is created. -1 for an empty name. */
    private static int groupId(SysContactGroupDaoV2 groups, String name) {
        if (name == null || name.trim().length() == 0) {
            return -1;
        }
        // After a successful addGroup2, the cache is reloaded so the new group's id can be read
        // back. If creation fails, the negative id from the first lookup is returned.
        int id = groups.getGroupId(name);
        if (id < 0 && groups.addGroup2(name) >= 0) {
            groups.loadAllGroups();
            id = groups.getGroupId(name);
        }
        return id;
    }

    /**
     * Moves the set's cursor, so a caller must rewind before scanning again, as addDataRows does.
     */
    private static boolean hasPhoto(DataSet set) {
        for (set.rewind(); !set.isAtEnd(); set.next()) {
            DataRecord record = set.getCurrent();
            if (record.getPart(0).equals("PHOTO") && record.getData() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a null rawId the row refers to batch result 0, the raw contact insert; otherwise it
     * refers to an existing raw contact id, as addContactPhotoBatch uses it.
     */
    private static ContentProviderOperation.Builder row(String rawId, String mimetype) {
        ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        if (rawId == null) {
            b.withValueBackReference("raw_contact_id", 0);
        } else {
            b.withValue("raw_contact_id", rawId);
        }
        return b.withValue("mimetype", mimetype);
    }

    @Override
    public boolean addContactPhotoBatch(List contactList) {
        if (contactList == null || contactList.size() == 0) {
            return true;
        }
        ArrayList ops = new ArrayList();
        for (Object o : contactList) {
            PhotoData photo = (PhotoData) o;
            if (photo == null || photo.getName() == null || photo.getData() == null) {
                continue;
            }
            ops.add(row(photo.getName(), MT_PHOTO).withValue("data15", photo.getData()).build());
        }
        try {
            if (ops.size() > 0) {
                contentResolver.applyBatch(AUTHORITY, ops);
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "addContactPhotoBatch " + e.toString());
            return false;
        }
    }

    /**
     * Deletes the photo rows of these contacts; true also when there was nothing to delete.
     */
    @Override
    public boolean delContactPhotoBatch(List contactList) {
        // Issues one delete per id, converting each with String.valueOf. The first exception stops
        // the loop and returns false, leaving the earlier deletes done.
        if (contactList == null) {
            return true;
        }
        try {
            for (Object id : contactList) {
                if (id != null) {
                    contentResolver.delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id=? AND mimetype=?",
                            new String[] { String.valueOf(id), MT_PHOTO });
                }
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "delContactPhotoBatch " + e.toString());
            return false;
        }
    }

    // ---------------------------------------------------------------- helpers

    private SysContactGroupDaoV2 groupDao() {
        // Looked up on every call. It is null when the factory's DAO is not a
        // SysContactGroupDaoV2, and that turns off reading and writing of groups.
        EntityAccessor dao = GroupDaoFactory.getGroupDao(context);
        return (dao instanceof SysContactGroupDaoV2) ? (SysContactGroupDaoV2) dao : null;
    }

    /**
     * One placeholder per id; for example, 3 gives (?,?,?). readBatch only ever receives non-empty
     * chunks, so n is at least 1.
     */
    private static String inClause(int n) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(')').toString();
    }

    /**
     * Puts the name, parameter and value at parts 0, 1 and 2; a null value becomes an empty
     * string.
     */
    private static DataRecord record(String name, String param, String value) {
        DataRecord record = new DataRecord();
        record.appendPart(0, name);
        record.appendPart(1, param);
        record.appendPart(2, value == null ? "" : value);
        return record;
    }

    /**
     * Skips null or empty values, so an absent column adds no record.
     */
    private static void addIfSet(DataSet set, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            set.addItem(record(name, "", value));
        }
    }

    private static void addIfSet(List records, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            records.add(record(name, "", value));
        }
    }

    /**
     * Joins the given columns with semicolons, treating null as empty, so there are always
     * columns.length - 1 separators; for example, five columns with only the first set give
     * "A;;;;".
     */
    private static String join(Cursor cursor, int[] columns) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(nz(cursor.getString(columns[i])));
        }
        return sb.toString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String emptyToNull(String s) {
        return (s == null || s.length() == 0) ? null : s;
    }

    /**
     * A type of 0, a negative type or one beyond the table gives an empty parameter.
     */
    private static String typeName(String[] names, int type) {
        return (type > 0 && type < names.length) ? names[type] : "";
    }

    /**
     * Compares exact strings and starts at 1 so the empty entry never matches; an empty or unknown
     * parameter therefore returns the fallback.
     */
    private static int typeOf(String[] names, String param, int fallback) {
        for (int i = 1; i < names.length; i++) {
            if (names[i].equals(param)) {
                return i;
            }
        }
        return fallback;
    }
}
