/*
 * Holds a contact's extra details as seven positional fields (first and last name, company, title,
 * note, birthday, website) read from and written to a semicolon-separated form. The parsing
 * constructor splits the text with StringUtil.split, assigns pieces by position, then caches the
 * joined form in serialized. toString reuses that cache, while toEscapedString always rebuilds its
 * output from the current fields.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

import com.tencent.wscl.common.StringUtil;

import java.util.List;

class ExtendedContactRecord {
    String birthday;
    String company;
    String firstName;
    String lastName;
    String note;
    /**
     * Cached toString result; null until first computed and never cleared, so field changes made
     * after caching do not show up in toString.
     */
    private String serialized;
    String title;
    String website;

    public ExtendedContactRecord(String data) {
        this.firstName = null;
        this.lastName = null;
        this.company = null;
        this.title = null;
        this.note = null;
        this.birthday = null;
        this.website = null;
        this.serialized = null;
        // A piece missing from the split leaves its field null; with a null list the cache also
        // stays null, so toString builds it on its first call.
        List tempItemArray = StringUtil.split(data, new char[]{'\\', ';', 'r', 'n'}, ';');
        if (tempItemArray != null) {
            if (tempItemArray.size() > 0) {
                this.firstName = (String) tempItemArray.get(0);
            }
            if (tempItemArray.size() > 1) {
                this.lastName = (String) tempItemArray.get(1);
            }
            if (tempItemArray.size() > 2) {
                this.company = (String) tempItemArray.get(2);
            }
            if (tempItemArray.size() > 3) {
                this.title = (String) tempItemArray.get(3);
            }
            if (tempItemArray.size() > 4) {
                this.note = (String) tempItemArray.get(4);
            }
            if (tempItemArray.size() > 5) {
                this.birthday = (String) tempItemArray.get(5);
            }
            if (tempItemArray.size() > 6) {
                this.website = (String) tempItemArray.get(6);
            }
            // serialized is still null at this point, so toString builds the joined text from the
            // parsed fields and caches it.
            this.serialized = toString();
        }
    }

    public ExtendedContactRecord() {
        this.firstName = null;
        this.lastName = null;
        this.company = null;
        this.title = null;
        this.note = null;
        this.birthday = null;
        this.website = null;
        this.serialized = null;
    }

    @Override
    public String toString() {
        // Built only once: nulls become empty text and six separators are always written, so
        // firstName "A" and lastName "B" alone yield "A;B;;;;;".
        if (this.serialized == null) {
            StringBuilder sb = new StringBuilder();
            if (this.firstName != null) {
                sb.append(this.firstName);
            }
            sb.append(";");
            if (this.lastName != null) {
                sb.append(this.lastName);
            }
            sb.append(";");
            if (this.company != null) {
                sb.append(this.company);
            }
            sb.append(";");
            if (this.title != null) {
                sb.append(this.title);
            }
            sb.append(";");
            if (this.note != null) {
                sb.append(this.note);
            }
            sb.append(";");
            if (this.birthday != null) {
                sb.append(this.birthday);
            }
            sb.append(";");
            if (this.website != null) {
                sb.append(this.website);
            }
            this.serialized = sb.toString();
        }
        return this.serialized;
    }

    /**
     * Not cached: each non-null field passes through StringUtil.escape with the backslash,
     * semicolon, CR and LF set, joined in the same order as toString.
     */
    final String toEscapedString() {
        StringBuilder sb = new StringBuilder();
        char[] noEscape = new char[]{'\\', ';', '\r', '\n'};
        if (this.firstName != null) {
            sb.append(StringUtil.escape(this.firstName, noEscape));
        }
        sb.append(";");
        if (this.lastName != null) {
            sb.append(StringUtil.escape(this.lastName, noEscape));
        }
        sb.append(";");
        if (this.company != null) {
            sb.append(StringUtil.escape(this.company, noEscape));
        }
        sb.append(";");
        if (this.title != null) {
            sb.append(StringUtil.escape(this.title, noEscape));
        }
        sb.append(";");
        if (this.note != null) {
            sb.append(StringUtil.escape(this.note, noEscape));
        }
        sb.append(";");
        if (this.birthday != null) {
            sb.append(StringUtil.escape(this.birthday, noEscape));
        }
        sb.append(";");
        if (this.website != null) {
            sb.append(StringUtil.escape(this.website, noEscape));
        }
        return sb.toString();
    }
}
