/*
 * Numbers the five vCard converters 0 to 4, the valid slots of the vCard class-name array in
 * DaoClassNames.
 */
package com.tencent.transfer.tool;

public enum VCardClassIndex {
	E_CLASS_INDEX_VCARD4CONTACT(0), E_CLASS_INDEX_VCARD4SMS(1), E_CLASS_INDEX_VCARD4CALLLOG(2), E_CLASS_INDEX_VCARD4BOOKMARK(
			3), E_CLASS_INDEX_VCARD4CALENDAR(4);

	private int index = -1;

	private VCardClassIndex(int mIndex) {
		this.index = mIndex;
	}

	public int getIndex() {
		return this.index;
	}
}
