/*
 * Backs up items of one data type into an encrypted local file under TransferPaths.localDataDir,
 * with an optional photo map file beside it. addItems appends each batch through LocalFileWriter
 * and keeps a running count, putBytes writes single photos, and putMap writes the photo map. The
 * first call to addItems or putMap fixes the directory and a time-based file name, so later
 * batches go to the same file. getItems then reports the data file and, if a map was written, the
 * map file as FileInfo entries for the restore side.
 */
package com.tencent.transfer.services.localdata;

import com.tencent.transfer.services.sync.callback.DataStore;
import com.tencent.transfer.services.sync.callback.FileInfo;
import com.tencent.transfer.tool.TransferPaths;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local Data Backup Process.
 */
public class LocalBackupProcess implements DataStore {
	private String filePath;
	private String fileName;
	private int dataType;
	private int count;
	private String photoMapFileName;
	private int photoCount;

	public LocalBackupProcess(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Builds the list from the stored paths and counts; calling it before any write gives null
	 * name and path.
	 */
	@Override
	public List getItems() {
		List result = new ArrayList();

		FileInfo fileEntiy = new FileInfo();
		// name carries the directory and path carries the file name, which is how RestoreWorker
		// passes them to the reader.
		fileEntiy.name = filePath;
		fileEntiy.path = fileName;
		fileEntiy.type = dataType;
		fileEntiy.size = count;
		result.add(fileEntiy);

		if (photoMapFileName != null) {
			fileEntiy = new FileInfo();
			fileEntiy.name = filePath;
			fileEntiy.path = photoMapFileName;
			// Type 1 marks this entry as the photo map for LocalRestoreProcess.
			fileEntiy.type = 1;
			fileEntiy.size = photoCount;
			result.add(fileEntiy);
		}
		return result;
	}

	@Override
	public boolean addItems(List itemList) {
		if (itemList == null || itemList.size() == 0) {
			return false;
		}
		Logger.info("LocalDataBackupProcess", "writeIEntity2File begin()");

		initOutputPaths();

		// Taken before writing because LocalFileWriter empties the list while it converts it.
		int addCount = itemList.size();

		boolean isSucc = LocalFileWriter.writeEntries(itemList, dataType, filePath, fileName);
		if (isSucc) {
			// Count grows only on success, so a failed batch doesn't change the size reported by
			// getItems.
			count += addCount;
		}

		Logger.info("LocalDataBackupProcess", "writeIEntity2File end() isSucc = " + isSucc);

		return isSucc;
	}

	@Override
	public boolean putBytes(String key, byte[] data) {
		if (key == null || data == null) {
			return false;
		}

		return PhotoFileHelper.writePhoto(data, TransferPaths.localDataDir, key);
	}

	private void initOutputPaths() {
		if (filePath == null) {
			filePath = TransferPaths.localDataDir;
		}

		if (fileName == null) {
			// Set only once, so every later batch appends to the same file.
			fileName = String.valueOf(System.currentTimeMillis());
		}
	}

	@Override
	public boolean putMap(Map itemMap) {
		if (itemMap == null || itemMap.size() == 0) {
			return false;
		}

		initOutputPaths();

		// The map file name is the data file name plus a suffix, for example 12345 gives
		// 12345photo_map.
		photoMapFileName = fileName + "photo_map";
		photoCount = itemMap.size();
		return PhotoFileHelper.writePhotoMap(itemMap, filePath, photoMapFileName);
	}
}
