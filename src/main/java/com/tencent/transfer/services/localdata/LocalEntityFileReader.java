/*
 * Reads back records written by LocalFileWriter, where each record is a 4-byte length, a 4-byte
 * type, then the encrypted vCard bytes. readEntities resumes at readOffset, decrypts each record
 * to a UTF-8 string, parses it with the VCardBase helper chosen in setDataType, and tags the
 * resulting DataSet with the record type as its title. Each call returns at most count items, so
 * callers keep calling until the list is empty. setDataType must be called first; it also resets
 * the offset to the start of the file.
 */
package com.tencent.transfer.services.localdata;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.util.VCardBase;
import com.tencent.wscl.common.ByteCodec;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LocalEntityFileReader {
	private static String TAG = "LocalIEntityFileDataHelp";
	private static Object LOCK = new Object();
	private VCardBase vCardHelper;
	/**
	 * Bytes consumed by earlier calls; each full record moves it forward by its length plus the 8
	 * header bytes.
	 */
	private long readOffset = 0;

	public void setDataType(int dataType) {
		vCardHelper = VCardBase.getVCard(DataTypeMapper.mapDataType(dataType));
		readOffset = 0;
	}

	public List readEntities(String fileDir, String fileName, int entityType, int count) {
		FileInputStream stream = null;
		byte[] deByte = null;
		byte[] lengthBuffer, typeBuffer;
		List itemList = new ArrayList();
		DataSet dataSet = null;

		try {
			stream = new FileInputStream(new File(fileDir, fileName));
			stream.skip(readOffset);

			lengthBuffer = new byte[4];
			typeBuffer = new byte[4];
			if (stream.read(lengthBuffer) == -1) {
				return itemList;
			}

			int length = readInt(lengthBuffer);

			if (stream.read(typeBuffer) == -1) {
				return itemList;
			}
			int type = readInt(typeBuffer);
			deByte = new byte[length];
			int datacount = 0;

			while (true) {
				if (stream.read(deByte, 0, length) == -1) {
					break;
				}
				// For example, a 100-byte record moves the offset by 108, so the next call skips
				// past both its header and its body.
				readOffset += length + 8;
				String vcard = decryptToString(deByte, EncryptTool.getKey());
				if (null != vcard) {
					dataSet = vCardHelper.parseVcard(vcard);
				}
				if (dataSet != null) {
					dataSet.setTitle(String.valueOf(type));
					itemList.add(dataSet);
				}
				datacount++;
				// With count 50 the loop stops after the 50th record, before reading the next
				// header, so readOffset points at that header.
				if (datacount == count) {
					break;
				}
				if (stream.read(lengthBuffer) == -1) {
					break;
				}
				length = readInt(lengthBuffer);

				if (stream.read(typeBuffer) == -1) {
					break;
				}
				type = readInt(typeBuffer);
				deByte = new byte[length];
			}
		} catch (Throwable e) {
			Logger.error(TAG, "getAllEntityFromFile()" + e.toString());
			e.printStackTrace();
			// Null, unlike an empty list, tells RestoreWorker that the read failed.
			return null;
		} finally {
			if (null != stream) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return itemList;
	}

	/**
	 * Converts a byte array to an int under the shared lock.
	 */
	private static int readInt(byte[] b) {
		int n = 0;
		// Shares LOCK with decryptToString, so decoding is serialized across all readers.
		synchronized (LOCK) {
			n = ByteCodec.decodeInt(b);
		}
		return n;
	}

	/**
	 * 解密，并转为字符串.
	 */
	public static String decryptToString(byte[] src, byte[] key) {
		synchronized (LOCK) {
			if (null == key || null == src) {
				return null;
			}

			byte[] deByte = EncryptTool.decryptWithKey(src, key);
			if (null == deByte) {
				return null;
			}

			String srcContent = null;
			try {
				srcContent = new String(deByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// In this case the method returns null.
				Logger.error(TAG, "decryptBytesToString Bytes to string e = " + e.toString());
			}
			return srcContent;
		}
	}
}
