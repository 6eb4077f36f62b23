/*
 * Maps small integer indexes to the fully qualified class names of DAO, data-provider and vCard
 * converter classes, kept in three fixed arrays. Each getter reads its array directly. When the
 * index falls outside the array, the getter logs the error and returns null instead of throwing.
 * The DAO and vCard arrays follow the slot order declared by DaoClassIndex and VCardClassIndex.
 * The provider array has the fifteen slots that ProviderClassIndex numbers.
 */
package com.tencent.transfer.tool;

import com.tencent.wscl.util.Logger;

/**
 * The arrays hold nine DAO names, fifteen provider names and five vCard names. A name's position
 * is its index, so reordering or removing an entry shifts every lookup after it.
 */
public class DaoClassNames {

	// daoClassName
	// 定义所有DAO类名
	private final static String[] daoClassNames =
			{ "com.tencent.transfer.services.dataprovider.dao.contact.SYSContactDao",

					"com.tencent.transfer.services.dataprovider.dao.sms.SYSSmsDao",

					"com.tencent.transfer.services.dataprovider.dao.callLog.SYSCallLogDao",

					"com.tencent.transfer.services.dataprovider.dao.bookmark.SYSBookmarkDao",

					"com.tencent.transfer.services.dataprovider.dao.calendar.SYSCalendarNewDao",

					"com.tencent.transfer.services.dataprovider.media.dao.SYSPhotoDao",

					"com.tencent.transfer.services.dataprovider.media.dao.SYSMusicDao",

					"com.tencent.transfer.services.dataprovider.media.dao.SYSVideoDao",

					"com.tencent.transfer.services.dataprovider.media.dao.SYSSoftwareDAO" };

	// dataProviderClassName
	// 定义所有DataProvider类名
	private final static String[] dataProviderClassNames =
			{ "com.tencent.transfer.services.dataprovider.dataProcess.ContactDataProvider",

					"com.tencent.transfer.services.dataprovider.dataProcess.GroupDataProvider",

					"com.tencent.transfer.services.dataprovider.dataProcess.PhotoDataProvider",

					"com.tencent.transfer.services.dataprovider.dataProcess.SmsDataProvider",

					"com.tencent.transfer.services.dataprovider.dataProcess.CallLogDataProvider",

					"com.tencent.transfer.services.dataprovider.dataProcess.BookMarkDataProvider",

					"com.tencent.transfer.services.dataprovider.dataProcess.CalendarDataProvider",

					"com.tencent.transfer.services.dataprovider.media.dataProcess.PictureListProvider",

					"com.tencent.transfer.services.dataprovider.media.dataProcess.PictureProvider",

					"com.tencent.transfer.services.dataprovider.media.dataProcess.MusicListProvider",

					"com.tencent.transfer.services.dataprovider.media.dataProcess.MusicProvider",

					"com.tencent.transfer.services.dataprovider.media.dataProcess.VideoListProvider",

					"com.tencent.transfer.services.dataprovider.media.dataProcess.VideoProvider",

					"com.tencent.transfer.services.dataprovider.media.dataProcess.SoftwareListProvider",

					"com.tencent.transfer.services.dataprovider.media.dataProcess.SoftwareProvider", };

	// vCardClassName
	// 定义所有vCard转换类名(目前只有5个)
	private final static String[] vCardClassNames =
			{ "com.tencent.transfer.services.dataprovider.dao.util.VCard4Contact",

					"com.tencent.transfer.services.dataprovider.dao.util.VCard4SMS",

					"com.tencent.transfer.services.dataprovider.dao.util.VCard4CallLog",

					"com.tencent.transfer.services.dataprovider.dao.util.VCard4Bookmark",

					"com.tencent.transfer.services.dataprovider.dao.util.VCard4Calendar", };

	/*
	 * daoClassName
	 */
	public static String getDaoClassName(int index) {
		// Null stays the result when the lookup throws.
		String daoClassName = null;
		try {
			// Any index outside 0..8, negative ones included, throws
			// ArrayIndexOutOfBoundsException, a subclass of the caught type, so it is logged and
			// null returned.
			daoClassName = daoClassNames[index];
		} catch (IndexOutOfBoundsException e) {
			Logger.error("ClassDefiner", "getDaoClassName()" + e.toString());
		}
		return daoClassName;
	}

	/*
	 * vCardClassName
	 */
	public static String getVCardClassName(int index) {
		String vCardClassName = null;
		try {
			// Valid range is 0..4; for example, index 5 is logged and yields null.
			vCardClassName = vCardClassNames[index];
		} catch (IndexOutOfBoundsException e) {
			Logger.error("ClassDefiner", "getVCardClassName()" + e.toString());
		}
		return vCardClassName;
	}

	/*
	 * dataProviderClassName
	 */
	public static String getDataProviderClassName(int index) {
		String dataProviderClassName = null;
		try {
			// Valid range is 0..14; index 14 returns the SoftwareProvider name, and 15 is logged
			// and yields null.
			dataProviderClassName = dataProviderClassNames[index];
		} catch (IndexOutOfBoundsException e) {
			Logger.error("ClassDefiner", "getDataProviderClassName()" + e.toString());
		}
		return dataProviderClassName;
	}

}
