/*
 * Encodes a batch of DataSet items as vCards, encrypts each one, and appends them to a file as
 * length-prefixed records that LocalEntityFileReader reads back. writeEntries maps the data type,
 * turns the list into EntityRecord objects, then writes them. It reports success whenever
 * writeRecords returns a count, including zero.
 */
package com.tencent.transfer.services.localdata;

import android.text.TextUtils;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.util.VCardBase;
import com.tencent.wscl.common.ByteCodec;
import com.tencent.wscl.util.EncryptTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class LocalFileWriter {
	public static boolean writeEntries(List list, int dataType, String path, String fileName) {
		if (list == null || list.size() == 0) {
			return false;
		}

		int newType = DataTypeMapper.mapDataType(dataType);
		LinkedList records = toRecords(list, newType);
		int count = writeRecords(records, newType, path, fileName);

		return (count != -1);
	}

	/**
	 * Converts a list to a EntityRecord list.
	 */
	protected final static LinkedList toRecords(List list, int dataType) {
		int length;
		LinkedList listRecord;
		if (null == list || 0 == (length = list.size())) {
			return null;
		}

		VCardBase vCardBaseHelper = VCardBase.getVCard(dataType);
		listRecord = new LinkedList();
		// Always takes element 0 and removes it, so the caller's list is empty afterwards; each
		// item's title becomes the record type.
		for (int i = 0; i < length; i++) {
			EntityRecord cRecord = new EntityRecord();
			cRecord.type = ((DataSet) list.get(0)).getTitle();
			cRecord.content = vCardBaseHelper.composeVcard4LocalSync(((DataSet) list.get(0)));
			listRecord.add(cRecord);
			list.remove(0);
		}
		return listRecord;
	}

	private static int writeRecords(LinkedList listRecord, int type, String filePath, String fileName) {
		if (listRecord == null || listRecord.size() == 0) {
			return -1;
		}

		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			int newNumber = 0;
			// Opened in append mode so that successive batches add to the same file.
			fileOutputStream = new FileOutputStream(filePath + "/" + fileName, true);
			byte[] encryptBytes;
			int size = listRecord.size();
			for (int i = 0; i < size; i++) {
				EntityRecord rec = (EntityRecord) listRecord.poll();
				if (null == rec) {
					continue;
				}

				// A record whose encryption yields null is skipped whole, so no header is written
				// for it.
				encryptBytes = EncryptTool.encryptWithKey(rec.content, EncryptTool.getKey());
				if (null == encryptBytes) {
					continue;
				}

				// Record layout is a 4-byte encrypted length, then a 4-byte type, then the
				// encrypted bytes.
				fileOutputStream.write(ByteCodec.encodeInt(encryptBytes.length));
				if (TextUtils.isEmpty(rec.type)) {
					// An empty title is stored as type -1.
					fileOutputStream.write(ByteCodec.encodeInt(-1));

				} else {
					// A non-numeric title throws here, which ends the write and returns -1;
					// records already written stay in the file.
					fileOutputStream.write(ByteCodec.encodeInt(Integer.valueOf(rec.type).intValue()));
				}

				fileOutputStream.write(encryptBytes);
				newNumber++;
			}
			// Counts only the records actually written, so zero is possible and still counts as
			// success in writeEntries.
			return newNumber;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != fileOutputStream) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}
}
