/*
 * Names the slots of the DAO class-name array; each constant's index is the position passed to
 * DaoClassNames.getDaoClassName.
 */
package com.tencent.transfer.tool;

public enum DaoClassIndex {
	E_CLASS_INDEX_SYSContactDao(0), E_CLASS_INDEX_SYSSmsDao(1), E_CLASS_INDEX_SYSCallLogDao(2), E_CLASS_INDEX_SYSBookMarkDao(
			3), E_CLASS_INDEX_SYSCalendarNewDao(4), E_CLASS_INDEX_SYSPHOTODao(5), E_CLASS_INDEX_SYSMUSICDao(
			6), E_CLASS_INDEX_SYSVIDEODao(7), E_CLASS_INDEX_SYSSOFTWAREDao(8);

	/**
	 * The -1 is always replaced by the constructor.
	 */
	private int index = -1;

	private DaoClassIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}
};
