/*
 * Groups a contact DataSet's records by vCard property name so that two contacts can be compared
 * and merged field by field. The constructor looks up each record's part 0 in FIELD_CODES and
 * files the record's position under that code in entriesByType. getEntriesByType turns those
 * positions back into fresh record lists, or null when the type is absent. Comparisons answer with
 * small codes: -2 means equal or compatible, -1 or 0 means the contacts differ, and 1 or 2 means
 * one contains the other. mergeFrom appends chosen records from another pack to this pack's
 * DataSet and returns this pack.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import android.text.TextUtils;

import com.tencent.transfer.services.dataprovider.dao.util.PhoneNumberUtil;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactPack {
    /**
     * Maps property names to bucket codes 0-17, filled by the static block; names not in it belong
     * to no bucket.
     */
    protected static final HashMap FIELD_CODES = new HashMap();
    private ContactDataSet dataSet;
    /**
     * Slot n holds the DataSet positions of records whose name has code n, or null when there are
     * none; only codes 0-17 are ever assigned.
     */
    protected List[] entriesByType = new ArrayList[24];

    public ContactPack(ContactDataSet contactDataSet) {
        this.dataSet = contactDataSet;
        int size = this.dataSet.items.size();
        int i = -1;
        for (int i2 = 0; i2 < size; i2++) {
            // Records whose name is not in FIELD_CODES get -1 and are left out of every bucket.
            i = lookupCode(((DataRecord) this.dataSet.items.get(i2)).getPart(0));
            if (i >= 0 && i < this.entriesByType.length) {
                if (null == this.entriesByType[i]) {
                    this.entriesByType[i] = new ArrayList();
                }
                this.entriesByType[i].add(Byte.valueOf((byte) i2));
            }
        }
    }

    /**
     * Returns -1 for any name not in the table, including null.
     */
    private byte lookupCode(String str) {
        if (FIELD_CODES.containsKey(str)) {
            return ((Byte) FIELD_CODES.get(str)).byteValue();
        }
        return (byte) -1;
    }

    public List getEntries(String str) {
        return getEntriesByType(lookupCode(str));
    }

    /**
     * Compares TEL lists after normalizing numbers, then EMAIL lists. Either pair unrelated gives
     * -1, both equal gives -2, this pack covering the other in one field and equal or covering in
     * the other gives 1, and the reverse gives 2. Covering in opposite directions, e.g. more
     * numbers here but more emails there, gives 0.
     */
    public int compareContact(ContactPack contactPack) {
        List entries = getEntries("TEL");
        List entries2 = contactPack.getEntries("TEL");
        // normalizeValues rewrites the value part of the TEL records themselves, so both packs'
        // DataSets keep the stripped and formatted numbers afterward.
        entries = normalizeValues(entries);
        entries2 = normalizeValues(entries2);
        int compareFieldLists = compareFieldLists(entries, entries2);
        if (compareFieldLists == -1) {
            return -1;
        }
        int compareFieldLists2 = compareFieldLists(getEntries("EMAIL"), contactPack.getEntries("EMAIL"));
        if (compareFieldLists2 == -1) {
            return -1;
        }
        if (compareFieldLists == -2 && compareFieldLists2 == -2) {
            return -2;
        }
        if ((compareFieldLists == 1 && compareFieldLists2 == 1) || ((compareFieldLists == -2 && compareFieldLists2 == 1) || (compareFieldLists == 1 && compareFieldLists2 == -2))) {
            return 1;
        }
        if ((compareFieldLists == 2 && compareFieldLists2 == 2) || ((compareFieldLists == -2 && compareFieldLists2 == 2) || (compareFieldLists == 2 && compareFieldLists2 == -2))) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns null unchanged; otherwise edits each record in place and returns the same list.
     */
    private List normalizeValues(List list) {
        if (list == null) {
            return list;
        }
        for (DataRecord dataRecord : (List<DataRecord>) list) {
            String part = dataRecord.getPart(2);
            dataRecord.setPart(2, PhoneNumberUtil.formatNumber(PhoneNumberUtil.stripNumber(part)));
        }
        return list;
    }

    /**
     * Set-style equality using equals on the records: -2 when both lists are null or each contains
     * the other, -1 when only one is null or they differ.
     */
    private int compareLists(List list, List list2) {
        if (null == list && null == list2) {
            return -2;
        }
        if (null == list || null == list2 || !list.containsAll(list2) || !list2.containsAll(list)) {
            return -1;
        }
        return -2;
    }

    /**
     * Checks BDAY, NICKNAME, ORG, TITLE, NOTE and X-TC-IM in that order; the first type whose
     * non-empty values differ between the packs returns 0, otherwise -2.
     */
    public int conflictsWithNames(ContactPack contactPack) {
        int[] iArr = new int[]{12, 9, 6, 7, 10, 8};
        int length = iArr.length;
        for (int i = 0; i < length; i++) {
            if (compareLists(removeEmptyValues(getEntriesByType(iArr[i])), removeEmptyValues(contactPack.getEntriesByType(iArr[i]))) == -1) {
                return 0;
            }
        }
        return -2;
    }

    /**
     * Walks backwards so removals do not shift positions not yet visited; an emptied list becomes
     * null so compareLists treats the field as absent.
     */
    private List removeEmptyValues(List list) {
        if (list == null) {
            return null;
        }
        for (int size = list.size() - 1; size >= 0; size--) {
            if (list.get(size) != null && TextUtils.isEmpty(((DataRecord) list.get(size)).getPart(2))) {
                list.remove(size);
            }
        }
        if (list.size() == 0) {
            return null;
        }
        return list;
    }

    /**
     * Returns 0 when the other pack has an ADR, X-TC-IM or URL entry with no same-named match
     * here, or a category this pack lacks; otherwise -2.
     */
    public int conflictsWithExtras(ContactPack contactPack) {
        int[] iArr = new int[]{14, 5, 8, 11};
        int length = iArr.length;
        for (int i = 0; i < length; i++) {
            switch (iArr[i]) {
                case 5:
                case 8:
                case 11:
                    if (!containsAllEntries(getEntriesByType(iArr[i]), contactPack.getEntriesByType(iArr[i]))) {
                        return 0;
                    }
                    break;
                case 14:
                    if (null != mergeCategories(getEntriesByType(iArr[i]), contactPack.getEntriesByType(iArr[i]))) {
                        return 0;
                    }
                    break;
                default:
                    break;
            }
        }
        return -2;
    }

    /**
     * Builds a new list on each call, so callers may change it without touching entriesByType or
     * the DataSet's items; unknown or out-of-range codes and empty buckets give null.
     */
    private List getEntriesByType(int i) {
        List list = null;
        if (i < 0 || i >= this.entriesByType.length || null == this.entriesByType[i]) {
            return list;
        }
        List arrayList = new ArrayList();
        try {
            Iterator it = this.entriesByType[i].iterator();
            while (it.hasNext()) {
                Byte b = (Byte) it.next();
                if (b.byteValue() >= (byte) 0) {
                    arrayList.add(this.dataSet.items.get(b.byteValue()));
                }
            }
            return arrayList;
        } catch (Exception e) {
            Logger.error("SysContactPack", e.toString());
            return arrayList;
        }
    }

    /**
     * Used for single-valued fields: the other list is taken only when this pack has none of that
     * type, otherwise null.
     */
    private List selectMissing(List list, List list2) {
        if (list2 == null) {
            return null;
        }
        if (list == null) {
            return list2;
        }
        return null;
    }

    /**
     * Returns the other pack's records with no same-named match here, or null when there are none;
     * when this pack lacks the type, the other list comes back whole.
     */
    private List selectNew(List list, List list2) {
        if (list2 == null) {
            return null;
        }
        if (list == null) {
            return list2;
        }
        List arrayList = new ArrayList();
        Iterator it = list2.iterator();
        while (it.hasNext()) {
            DataRecord dataRecord = (DataRecord) it.next();
            if (!containsEntry(list, dataRecord)) {
                arrayList.add(dataRecord);
            }
        }
        if (arrayList.size() > 0) {
            return arrayList;
        }
        return null;
    }

    /**
     * Keys are the comma-separated pieces of each value, e.g. "Work,Family" gives the keys Work
     * and Family.
     */
    private HashMap buildCategoryMap(List list) {
        HashMap hashMap = new HashMap();
        if (null != list) {
            for (DataRecord dataRecord : (List<DataRecord>) list) {
                String part = dataRecord.getPart(2);
                if (part != null) {
                    for (String put : part.split(",")) {
                        hashMap.put(put, Boolean.valueOf(true));
                    }
                }
            }
        }
        return hashMap;
    }

    private List flattenCategories(List list) {
        List arrayList = new ArrayList();
        if (null != list) {
            for (DataRecord dataRecord : (List<DataRecord>) list) {
                String part = dataRecord.getPart(2);
                if (part != null) {
                    for (String add : part.split(",")) {
                        arrayList.add(add);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * With "Work,Family" here and "Family,Gym" in the other pack, str becomes ",Gym" and the
     * result is one CATEGORIES record holding "Gym". Returns null when nothing is new, and the
     * other list whole when this pack has no categories.
     */
    private List mergeCategories(List list, List list2) {
        if (list2 == null) {
            return null;
        }
        if (null == list) {
            return list2;
        }
        HashMap buildCategoryMap = buildCategoryMap(list);
        List flattenCategories = flattenCategories(list2);
        String str = "";
        Iterator it = flattenCategories.iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
            if (!buildCategoryMap.containsKey(str2)) {
                str = str + "," + str2;
            }
        }
        if (str.length() == 0) {
            return null;
        }
        // Drops the leading comma that the join loop puts before every name.
        String substring = str.substring(1);
        DataRecord dataRecord = new DataRecord();
        dataRecord.appendPart(0, "CATEGORIES");
        dataRecord.appendPart(2, substring);
        list = new ArrayList();
        list.add(dataRecord);
        return list;
    }

    public DataSet getDataSet() {
        return this.dataSet;
    }

    /**
     * TEL, EMAIL, ADR, X-TC-IM and URL gain the other's new entries; PHOTO, ORG, TITLE, NICKNAME,
     * NOTE and BDAY are copied only when missing here; CATEGORIES gains unseen names; N, FN,
     * X-FOCUS and the account and ringtone fields are left alone.
     */
    public ContactPack mergeFrom(ContactPack contactPack) {
        List list = null;
        List list2 = null;
        for (int i = 0; i < 18; i++) {
            List entriesByType = getEntriesByType(i);
            List entriesByType2 = contactPack.getEntriesByType(i);
            switch (i) {
                case 1:
                case 2:
                case 5:
                case 8:
                case 11:
                    list2 = selectNew(entriesByType, entriesByType2);
                    if (null != list2) {
                        // The cast holds because selectNew, selectMissing and mergeCategories
                        // return ArrayLists built here or by getEntriesByType.
                        this.dataSet.addItems((ArrayList) list2);
                        break;
                    }
                    break;
                case 3:
                case 6:
                case 7:
                case 9:
                case 10:
                case 12:
                    list = selectMissing(entriesByType, entriesByType2);
                    if (null != list) {
                        this.dataSet.addItems((ArrayList) list);
                        break;
                    }
                    break;
                case 14:
                    list2 = mergeCategories(entriesByType, entriesByType2);
                    if (null != list2) {
                        this.dataSet.addItems((ArrayList) list2);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    // -2: equal, 1: first contains second, 2: second contains first, -1: neither
    private int compareFieldLists(List list, List list2) {
        // Two absent lists count as equal, and an absent list is covered by any list, so null
        // against {A} gives 2.
        if (list == null && list2 == null) {
            return -2;
        }
        boolean containsAllEntries = containsAllEntries(list, list2);
        boolean containsAllEntries2 = containsAllEntries(list2, list);
        if (containsAllEntries && containsAllEntries2) {
            return -2;
        }
        if (containsAllEntries) {
            return 1;
        }
        if (containsAllEntries2) {
            return 2;
        }
        return -1;
    }

    /**
     * True when every record of list2 has a same-named record in list; a null list2 is always
     * covered, and a null list covers no non-null list.
     */
    private boolean containsAllEntries(List list, List list2) {
        if (null == list2) {
            return true;
        }
        if (null == list) {
            return false;
        }
        for (DataRecord containsEntry : (List<DataRecord>) list2) {
            if (!containsEntry(list, containsEntry)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when both maps hold exactly the same keys, or when both are null.
     */
    private boolean sameKeys(HashMap hashMap, HashMap hashMap2) {
        if (hashMap == null && hashMap2 == null) {
            return true;
        }
        if (hashMap == null || hashMap2 == null) {
            return false;
        }
        for (String containsKey : (Set<String>) hashMap.keySet()) {
            if (!hashMap2.containsKey(containsKey)) {
                return false;
            }
        }
        for (String containsKey2 : (Set<String>) hashMap2.keySet()) {
            if (!hashMap.containsKey(containsKey2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matching rests on DataRecord.isSameName rather than equals; list must not be null.
     */
    private boolean containsEntry(List list, DataRecord dataRecord) {
        boolean z = false;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (((DataRecord) it.next()).isSameName(dataRecord)) {
                z = true;
                break;
            }
        }
        return z;
    }

    /**
     * True only when the pack has none of FN, N, EMAIL or TEL.
     */
    public boolean lacksName() {
        if (null != getEntriesByType(4)) {
            return false;
        }
        if (null != getEntriesByType(0)) {
            return false;
        }
        if (null != getEntriesByType(2)) {
            return false;
        }
        return null == getEntriesByType(1);
    }

    /**
     * Returns -1 unless this pack has no name, TEL or EMAIL entries; it then also returns -1 when
     * codes 5-12 (ADR through BDAY) fail to match both ways by name or when the category sets
     * differ, and -2 otherwise.
     */
    public int checkMergeCompatibility(ContactPack contactPack) {
        if (!lacksName()) {
            return -1;
        }
        for (int i = 0; i < 18; i++) {
            List entriesByType = getEntriesByType(i);
            List entriesByType2 = contactPack.getEntriesByType(i);
            switch (i) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    if (!containsAllEntries(entriesByType, entriesByType2) || !containsAllEntries(entriesByType2, entriesByType)) {
                        return -1;
                    }
                    break;
                case 14:
                    if (!sameKeys(buildCategoryMap(entriesByType), buildCategoryMap(entriesByType2))) {
                        return -1;
                    }
                    break;
                default:
                    break;
            }
        }
        return -2;
    }

    static {
        // Codes index entriesByType, so they must stay below its length of 24; mergeFrom and
        // checkMergeCompatibility loop over 0-17.
        FIELD_CODES.put("N", Byte.valueOf((byte) 0));
        FIELD_CODES.put("TEL", Byte.valueOf((byte) 1));
        FIELD_CODES.put("EMAIL", Byte.valueOf((byte) 2));
        FIELD_CODES.put("PHOTO", Byte.valueOf((byte) 3));
        FIELD_CODES.put("FN", Byte.valueOf((byte) 4));
        FIELD_CODES.put("ADR", Byte.valueOf((byte) 5));
        FIELD_CODES.put("ORG", Byte.valueOf((byte) 6));
        FIELD_CODES.put("TITLE", Byte.valueOf((byte) 7));
        FIELD_CODES.put("X-TC-IM", Byte.valueOf((byte) 8));
        FIELD_CODES.put("NICKNAME", Byte.valueOf((byte) 9));
        FIELD_CODES.put("NOTE", Byte.valueOf((byte) 10));
        FIELD_CODES.put("URL", Byte.valueOf((byte) 11));
        FIELD_CODES.put("BDAY", Byte.valueOf((byte) 12));
        FIELD_CODES.put("X-FOCUS", Byte.valueOf((byte) 13));
        FIELD_CODES.put("CATEGORIES", Byte.valueOf((byte) 14));
        FIELD_CODES.put("ACCOUNTNAME", Byte.valueOf((byte) 15));
        FIELD_CODES.put("ACCOUNTTYPE", Byte.valueOf((byte) 16));
        FIELD_CODES.put("RINGTONE", Byte.valueOf((byte) 17));
    }
}
