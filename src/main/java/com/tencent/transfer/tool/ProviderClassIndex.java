/*
 * Numbers the fifteen provider kinds 0 to 14, the same count as the data-provider class-name array
 * in DaoClassNames.
 */
package com.tencent.transfer.tool;

public enum ProviderClassIndex {
	E_CLASS_INDEX_ContactProvider(0), E_CLASS_INDEX_GroupProvider(1), E_CLASS_INDEX_HeadProvider(2), E_CLASS_INDEX_SmsProvider(
			3), E_CLASS_INDEX_CallLogProvider(4), E_CLASS_INDEX_BookMarkProvider(5), E_CLASS_INDEX_CalendarProvider(
			6), E_CLASS_INDEX_PhotoListProvider(7), E_CLASS_INDEX_PhotoProvider(8), E_CLASS_INDEX_MusicListProvider(
			9), E_CLASS_INDEX_MusicProvider(10), E_CLASS_INDEX_VideoListProvider(11), E_CLASS_INDEX_VideoProvider(
			12), E_CLASS_INDEX_SoftwareListProvider(13), E_CLASS_INDEX_SoftwareProvider(14);

	/**
	 * Initial -1 is always replaced, since the only constructor assigns it.
	 */
	private int index = -1;

	private ProviderClassIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}
};
