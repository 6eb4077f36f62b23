package com.tencent.transfer.services.localdata;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.contact.SYSContactDao;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.PhotoData;
import com.tencent.transfer.services.sync.callback.TransferStatus;
import com.tencent.transfer.services.sync.repeat.RepeatRemover;
import com.tencent.transfer.services.sync.repeat.bookmark.BookmarkRepeatRemover;
import com.tencent.transfer.services.sync.repeat.calendar.CalendarRepeatRemover;
import com.tencent.transfer.services.sync.repeat.calllog.CallLogRepeatRemover;
import com.tencent.transfer.services.contact.merge.ContactRepeatHelper;
import com.tencent.transfer.services.sms.merge.SmsRepeatHelper;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Imports parsed records into the system tables for one type at a time, with repeat removal first.
 * For contacts it also records ids for the photo import.
 */
public class LocalImportHelper {
	private IDao dao;
	private RepeatRemover converter;
	private ContactRepeatHelper contactConverter;
	private Context context;
	private List photoKeys;
	private List photoRecords;
	private Map photoIdMap;

	public LocalImportHelper(Context context) {
		this.context = context;
	}

	/**
	 * This must be called before importToDb. Contacts (0) use ContactRepeatHelper and other types
	 * a RepeatRemover.
	 */
	public void setDataType(int dataType) {
		dao = DataDaoFactory.getDataDao(DataTypeMapper.mapDataType(dataType), context);
		if (dataType == 0) {
			contactConverter = new ContactRepeatHelper();
		} else {
			// Type 1 and unknown types get a null remover.
			converter = createConverter(dataType);
		}
	}

	public TransferStatus importToDb(int dataType, List dataList) {
		Logger.info("LocalIEntityimportHelp", "import2" + "Db() dataType = " + dataType + "dataList size = "
				+ dataList.size());
		TransferStatus status = new TransferStatus();
		status.finished = false;

		List ids = new ArrayList();
		List addList = new ArrayList();
		List updateList = new ArrayList();
		if (dataType == 0) {
			if (photoIdMap == null) {
				photoIdMap = new HashMap();
			}

			List badRecords = contactConverter.splitRepeats(dao, dataList, addList, updateList, photoIdMap);
			// Titles are collected from the whole list, in order, to pair with the new ids.
			List photoKeys = extractVcardKeys(dataList);

			// finished is overwritten by the update result, so for contacts it reflects only the
			// update step.
			status.finished = exeAdd(dao, addList, ids);
			if (status.finished) {
				status.total += addList.size();
			}

			status.finished = exeUpdate(dao, updateList);
			if (status.finished) {
				status.done += updateList.size();
			}

			if (badRecords != null) {
				status.failed += badRecords.size();
			}

			// Pairs are recorded only when the titles and ids have equal size. They are matched by
			// position.
			recordPhotoIds(photoKeys, ids);
		} else {
			// Other types report success only and leave every count at zero.
			converter.removeRepeat(dao, dataList, addList);
			status.finished = exeAdd(dao, addList, ids);
		}

		return status;
	}

	private void recordPhotoIds(List photoKeys, List ids) {
		// A size mismatch records nothing, so the photos for that batch find no id.
		if (photoKeys == null || ids == null || photoKeys.size() != ids.size()) {
			return;
		}

		if (photoIdMap == null) {
			photoIdMap = new HashMap();
		}

		int loop = photoKeys.size();
		for (int i = 0; i < loop; i++) {
			photoIdMap.put(photoKeys.get(i), ids.get(i));
		}
	}

	public Map getPhotoIdMap() {
		return photoIdMap;
	}

	/**
	 * Creates the repeat remover for a data type.
	 * 
	 * @param dataType The type of the data.
	 */
	private RepeatRemover createConverter(int dataType) {
		RepeatRemover convertRepeat = null;
		switch (dataType) {
			case 2 :
				convertRepeat = new SmsRepeatHelper();
				break;
			case 3 :
				convertRepeat = new CallLogRepeatRemover();
				break;
			case 4 :
				convertRepeat = new BookmarkRepeatRemover();
				break;
			case 5 :
				convertRepeat = new CalendarRepeatRemover();
				break;
		}

		return convertRepeat;
	}

	private List extractVcardKeys(List itemList) {
		List list = new ArrayList();
		for (Iterator iter = itemList.iterator(); iter.hasNext();) {
			DataSet dataSet = (DataSet) iter.next();

			if (dataSet == null) {
				continue;
			}
			list.add(dataSet.getTitle());
		}
		return list;
	}

	protected boolean exeAdd(IDao iDao, List list, List retIds) {
		// An empty list counts as success, so a batch made only of repeats does not fail.
		if (list == null || list.size() == 0) {
			Logger.info("LocalIEntityimportHelp", "exeAdd() size = 0");

			return true;
		}

		boolean isSucc = false;
		try {
			int size = list.size();
			Logger.info("LocalIEntityimportHelp", "exeAdd() size = " + size);
			EncryptedLogWriter.log("LocalIEntityimportHelp", "exeAdd() size = " + size);

			isSucc = iDao.add(list, retIds, new int[size]);

			Logger.info("LocalIEntityimportHelp", "exeAdd() isSucc = " + isSucc);
			EncryptedLogWriter.log("LocalIEntityimportHelp", "exeAdd() isSucc = " + isSucc);

			return isSucc;
		} catch (Throwable e) {
			Logger.info("LocalIEntityimportHelp", "exeAdd() e = " + e.toString());
			EncryptedLogWriter.log("LocalIEntityimportHelp", "exeAdd() e = " + e.toString());
		}
		return false;
	}

	private boolean exeUpdate(IDao dao, List list) {
		if (list == null || list.size() == 0) {
			Logger.info("LocalIEntityimportHelp", "exeUpdate() size = 0");

			return true;
		}

		try {
			int size = list.size();
			Logger.info("LocalIEntityimportHelp", "exeUpdate() size = " + size);
			EncryptedLogWriter.log("LocalIEntityimportHelp", "exeUpdate() size = " + size);

			boolean isSucc = dao.update(list, new int[size]);

			Logger.info("LocalIEntityimportHelp", "exeUpdate() isSucc = " + isSucc);
			EncryptedLogWriter.log("LocalIEntityimportHelp", "exeUpdate() isSucc = " + isSucc);

			return isSucc;
		} catch (Throwable e) {

		}
		return false;
	}

	/**
	 * Imports one photo per call, and both lists are cleared afterwards. The dao must be the
	 * contact dao, which setDataType(0) sets.
	 */
	public void addPhoto(String id, byte[] photoBytes) {
		if (photoKeys == null) {
			photoKeys = new ArrayList();
		}

		if (photoRecords == null) {
			photoRecords = new ArrayList();
		}

		PhotoData photoData = new PhotoData();
		photoData.setName(id);
		photoData.setData(photoBytes);

		photoKeys.add(id);
		photoRecords.add(photoData);

		// addContactPhotoBatch
		SYSContactDao sysDao = (SYSContactDao) dao;
		// Existing photos for the id are deleted first. The add runs only if that delete succeeds.
		boolean result = sysDao.delContactPhotoBatch(photoKeys);
		if (result) {
			Logger.info("LocalIEntityimportHelp", "delPhoto succ");
			result = sysDao.addContactPhotoBatch(photoRecords);
		}

		if (result) {
			Logger.info("LocalIEntityimportHelp", "updatePhoto() update succ");
		}

		photoKeys.clear();
		photoRecords.clear();
	}
}
