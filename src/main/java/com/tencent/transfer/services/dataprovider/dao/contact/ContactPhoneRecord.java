/*
 * Holds one phone entry as five positional string fields (key, value, category, label, extra) kept
 * in a semicolon-separated text form. The parsing constructor fills the fields from the pieces
 * StringUtil.split returns, toString joins them back with ';', and toEscapedString does the same
 * after passing each field through StringUtil.escape.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

import com.tencent.wscl.common.StringUtil;

import java.util.List;

class ContactPhoneRecord {
    String category;
    String extra;
    String key;
    String label;
    String value;

    public ContactPhoneRecord(String data) {
        this.key = null;
        this.value = null;
        this.category = null;
        this.label = null;
        this.extra = null;
        // Pieces are assigned by position; a field whose piece is absent stays null, and a null
        // list leaves every field null.
        List tempItemArray = StringUtil.split(data, new char[]{'\\', ';', 'r', 'n'}, ';');
        if (tempItemArray != null) {
            if (tempItemArray.size() > 0) {
                this.key = (String) tempItemArray.get(0);
            }
            if (tempItemArray.size() > 1) {
                this.value = (String) tempItemArray.get(1);
            }
            if (tempItemArray.size() > 2) {
                this.category = (String) tempItemArray.get(2);
            }
            if (tempItemArray.size() > 3) {
                this.label = (String) tempItemArray.get(3);
            }
            if (tempItemArray.size() > 4) {
                this.extra = (String) tempItemArray.get(4);
            }
        }
    }

    public ContactPhoneRecord() {
        this.key = null;
        this.value = null;
        this.category = null;
        this.label = null;
        this.extra = null;
    }

    @Override
    public String toString() {
        // Nulls become empty text and all four separators are always written, so a record with
        // only key "k" yields "k;;;;".
        StringBuilder sb = new StringBuilder();
        if (this.key != null) {
            sb.append(this.key);
        }
        sb.append(";");
        if (this.value != null) {
            sb.append(this.value);
        }
        sb.append(";");
        if (this.category != null) {
            sb.append(this.category);
        }
        sb.append(";");
        if (this.label != null) {
            sb.append(this.label);
        }
        sb.append(";");
        if (this.extra != null) {
            sb.append(this.extra);
        }
        return sb.toString();
    }

    /**
     * Same layout and order as toString, but each non-null field first goes through
     * StringUtil.escape with the backslash, semicolon, CR and LF set.
     */
    final String toEscapedString() {
        StringBuilder sb = new StringBuilder();
        char[] noEscape = new char[]{'\\', ';', '\r', '\n'};
        if (this.key != null) {
            sb.append(StringUtil.escape(this.key, noEscape));
        }
        sb.append(";");
        if (this.value != null) {
            sb.append(StringUtil.escape(this.value, noEscape));
        }
        sb.append(";");
        if (this.category != null) {
            sb.append(StringUtil.escape(this.category, noEscape));
        }
        sb.append(";");
        if (this.label != null) {
            sb.append(StringUtil.escape(this.label, noEscape));
        }
        sb.append(";");
        if (this.extra != null) {
            sb.append(StringUtil.escape(this.extra, noEscape));
        }
        return sb.toString();
    }
}
