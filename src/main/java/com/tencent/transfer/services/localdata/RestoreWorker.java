/*
 * Runs on its own thread and takes FileInfo entries from a queue shared with other workers until
 * the queue is empty or the worker is cancelled. For each entry it counts the records already in
 * the matching system store, reads the backup file in batches of 50 and imports them through
 * LocalImportHelper. It then reports a ProgressCounters result whose total field carries an
 * outcome code. After the contacts entry it also imports photos, matching photo map values to ids
 * from the importer. It marks itself finished before calling onFinished, so the last worker's
 * finishRestore sees every worker done.
 */
package com.tencent.transfer.services.localdata;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.dao.bookmark.SYSBookmarkDaoV2;
import com.tencent.transfer.services.dataprovider.dao.calendar.SYSCalendarNewDaoV4Below;
import com.tencent.transfer.services.dataprovider.dao.callLog.SYSCallLogDaoV2;
import com.tencent.transfer.services.dataprovider.dao.contact.SYSContactDaoV2;
import com.tencent.transfer.services.dataprovider.dao.sms.SYSSmsDaoV2;
import com.tencent.transfer.services.sync.callback.FileInfo;
import com.tencent.transfer.services.sync.callback.ProgressCounters;
import com.tencent.transfer.services.sync.callback.TransferStatus;
import com.tencent.wscl.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class RestoreWorker extends Thread {
	private Queue entries;
	/**
	 * Read by finishRestore from other threads; set true only after the queue loop ends.
	 */
	private boolean finished = false;
	/**
	 * Set by cancel from another thread and checked before each poll, batch and photo.
	 */
	private boolean cancelled = false;
	private Context context;
	private LocalImportHelper importer;
	private FileInfo headerEntry;
	private ImportListener listener;
	/**
	 * Loaded once per worker and reused for any later contacts entry.
	 */
	private Map photoPaths;
	private Map photoIdMap;
	/**
	 * Created lazily and reused; setDataType resets its offset for each entry.
	 */
	private LocalEntityFileReader fileReader;

	public RestoreWorker(Context context, Queue entries, FileInfo headerEntry, ImportListener listener) {
		this.context = context;
		this.entries = entries;
		this.listener = listener;
		this.headerEntry = headerEntry;
	}

	public boolean isFinished() {
		return finished;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		finished = false;
		while (!cancelled) {
			// poll rather than take, so an empty queue ends the loop instead of blocking.
			FileInfo entity = (FileInfo) entries.poll();

			if (entity == null) {
				break;
			}
			listener.onDataBegin(entity.type);

			// Get data count in phone.
			int dataCount = 0;

			// Types 0 and 1 both count contacts; any other type leaves the count at 0.
			switch (entity.type) {
				case 0 :
					dataCount = SYSContactDaoV2.getIDao(context).queryNumber();
					break;
				case 1 :
					dataCount = SYSContactDaoV2.getIDao(context).queryNumber();
					break;
				case 2 :
					dataCount = SYSSmsDaoV2.getIDao(context).queryNumber();
					break;
				case 3 :
					dataCount = SYSCallLogDaoV2.getIDao(context).queryNumber();
					break;
				case 4 :
					dataCount = SYSBookmarkDaoV2.getIDao(context).queryNumber();
					break;
				case 5 :
					dataCount = SYSCalendarNewDaoV4Below.getIDao(context).queryNumber();
					break;
			}

			ProgressCounters status = importEntries(entity, dataCount);

			listener.onDataEnd(entity.type, status);

			// 导入完联系人后导入照片。
			if (entity.type == 0 && headerEntry != null) {
				listener.onDataBegin(headerEntry.type);
				importPhotos(headerEntry);
				// The photo step reuses the contacts status, so its end report repeats the
				// contacts counters.
				listener.onDataEnd(headerEntry.type, status);
			}
		}
		finished = true;
		listener.onFinished();
	}

	private ProgressCounters importEntries(FileInfo file, int oldCount) {
		ProgressCounters counters = new ProgressCounters();
		// total is an outcome code: 1 after a batch imports, 2 when cancelled, 10 when a read
		// returns null, 20 when the store is empty afterwards.
		counters.total = 1;
		List dataList;

		if (fileReader == null) {
			fileReader = new LocalEntityFileReader();
		}
		if (importer == null) {
			importer = new LocalImportHelper(context);
		}

		int toatalCount = 0;
		TransferStatus status = null;
		fileReader.setDataType(file.type);
		importer.setDataType(file.type);
		while (true) {
			if (cancelled) {
				counters.total = 2;
				break;
			}

			// Read from a file.
			dataList = fileReader.readEntities(file.name, file.path, file.type, 50);
			if (dataList == null || dataList.size() == 0) {
				Logger.info("LocalDataRestoreRunable", "dataList == null");
				if (dataList == null) {
					// An empty list only ends the loop, while null marks a read error and skips
					// the final count check.
					counters.total = 10;
				}
				break;
			}

			counters.sent += dataList.size();
			toatalCount += dataList.size();

			status = importer.importToDb(file.type, dataList);
			// Reset after each batch, so a read error after three good batches still ends with 10.
			counters.total = 1;
			// Added records go to added, updated records to updated, and bad records to skipped.
			counters.added += status.total;
			counters.updated += status.done;
			counters.skipped += status.failed;

			if (!status.finished) {
				Logger.info("LocalDataRestoreRunable", "doImport false");
			}
			// Progress is the number of records read so far against file.size, the count recorded
			// at backup.
			listener.onProgress(file.type, toatalCount, file.size);
		}

		if (counters.total != 10) {
			int newCount = 0;
			switch (file.type) {
				case 0 :
					newCount = SYSContactDaoV2.getIDao(context).queryNumber();
					break;
				case 1 :
					newCount = SYSContactDaoV2.getIDao(context).queryNumber();
					break;
				case 2 :
					newCount = SYSSmsDaoV2.getIDao(context).queryNumber();
					break;
				case 3 :
					newCount = SYSCallLogDaoV2.getIDao(context).queryNumber();
					break;
				case 4 :
					newCount = SYSBookmarkDaoV2.getIDao(context).queryNumber();
					break;
				case 5 :
					newCount = SYSCalendarNewDaoV4Below.getIDao(context).queryNumber();
					break;
			}
			// The first test holds for any non-negative oldCount, so an empty file with oldCount 0
			// and 0 after import ends with 20.
			if ((oldCount == 0 || oldCount > 0) && newCount == 0) {
				counters.total = 20;
			}
		}

		return counters;
	}

	private void importPhotos(FileInfo entity) {
		if (importer == null) {
			return;
		}

		photoIdMap = importer.getPhotoIdMap();
		if (photoPaths == null) {
			photoPaths = PhotoFileHelper.readPhotoMap(entity.name, entity.path);
		}

		// No photos are imported when either map is missing or no ids were recorded.
		if (photoPaths == null || photoIdMap == null || photoIdMap.size() == 0) {
			return;
		}

		int loop = 0;
		for (Iterator iter = photoPaths.entrySet().iterator(); iter.hasNext();) {
			if (cancelled) {
				break;
			}
			Map.Entry mapEntry = (Map.Entry) iter.next();
			if (mapEntry.getKey() == null) {
				continue;
			}

			// loop counts only entries with a key and is reported against the photo count stored
			// at backup.
			loop++;
			// The photo map value is the key into the importer's id map, which gives the id passed
			// to addPhoto.
			String id = (String) photoIdMap.get(mapEntry.getValue());
			byte[] bytes = PhotoFileHelper.readPhoto(entity.name, (String) mapEntry.getKey());
			importer.addPhoto(id, bytes);
			listener.onProgress(entity.type, loop, entity.size);
		}
	}
}
