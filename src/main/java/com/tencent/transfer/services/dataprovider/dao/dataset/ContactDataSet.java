/*
 * Contact records with lookup by key (part 0), an MD5 digest of the photo kept instead of the raw
 * bytes, and a separate has-photo flag. The data type and checksum come from VCardDataSet.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import com.tencent.transfer.services.dataprovider.dao.contact.ContactInfo;
import com.tencent.wscl.common.Md5Util;

public class ContactDataSet extends VCardDataSet {

    private final ContactInfo contactData                = new ContactInfo();
    private byte[]             photo                     = null;

    private boolean            hasPhoto                  = false;

    public ContactDataSet() {
        super();
    }

    /**
     * Scans from the last record backwards, so with duplicate keys the most recently added wins.
     * Returns -1 for a null or empty list. Every record must be non-null, because getPart is
     * called on each one.
     */
    private int indexOfKey(String key) {
        if (null == items || items.size() == 0) {
            return -1;
        }

        for (int i = (this.items.size() - 1); i >= 0; --i) {
            DataRecord r = (DataRecord) this.items.get(i);
            if (r.getPart(0).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public DataRecord findItem(String key) {
        int index = indexOfKey(key);

        return ((-1 == index) ? null : (DataRecord) items.get(index));
    }

    /**
     * Only the digest is kept, so getPhoto returns the digest, or null after a null argument.
     */
    public void setPhoto(byte[] pic) {
        if (null == pic) {
            this.photo = null;
        } else {
            this.photo = Md5Util.md5Digest(pic);
        }
    }

    public byte[] getPhoto() {
        return photo;
    }

    public String toString() {
        // Prints the records list, then the contactData fields and the photo flag, with no
        // separators between the labelled entries.
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append(items.toString()).append("\n");
        strBuilder.append("starred = " + contactData.type);
        strBuilder.append("account type = " + contactData.number);
        strBuilder.append("account name = " + contactData.name);
        strBuilder.append("isHasPhoto = " + hasPhoto);

        return strBuilder.toString();
    }

    /**
     * Independent of the stored digest; setPhoto does not change this flag.
     */
    public void setHasPhoto(boolean photo) {
        this.hasPhoto = photo;
    }

    public boolean hasPhotoFlag() {
        return this.hasPhoto;
    }
}
