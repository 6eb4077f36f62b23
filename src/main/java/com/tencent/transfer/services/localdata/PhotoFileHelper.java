/*
 * Static helpers that store a local backup's contact photos on disk. writePhoto and readPhoto keep
 * each photo as a raw file under dir, named by key. writePhotoMap and readPhotoMap save and load
 * the key-to-title map as UTF-8 text, and the two must agree on the line format. Every stream is
 * closed through close in a finally block, where close errors are only logged.
 */
package com.tencent.transfer.services.localdata;

import com.tencent.wscl.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Photo files of a local backup: each photo is a file named by its key, and the photo map is a
 * text file of "key=value" lines (photo md5 -> the contact's record title).
 */
public class PhotoFileHelper {
	private static final String TAG = "PhotoFileHelper";

	public static boolean writePhoto(byte[] data, String dir, String key) {
		if (data == null || dir == null || key == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// The result of mkdirs is ignored; a folder that cannot be made surfaces as an
			// IOException from the stream and gives false.
			new File(dir).mkdirs();
			// An existing file with the same key is overwritten.
			out = new FileOutputStream(new File(dir, key));
			out.write(data);
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "writePhoto " + e.toString());
			return false;
		} finally {
			close(out);
		}
	}

	public static byte[] readPhoto(String dir, String key) {
		if (dir == null || key == null) {
			return null;
		}
		File file = new File(dir, key);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			// read may return fewer bytes than asked for, so the loop keeps reading until the
			// buffer is full or the stream ends.
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return data;
		} catch (IOException e) {
			Logger.error(TAG, "readPhoto " + e.toString());
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Rewrites the whole file with the map's entries; entries with a null key or value are left
	 * out.
	 */
	public static boolean writePhotoMap(Map map, String dir, String fileName) {
		if (map == null || dir == null || fileName == null) {
			return false;
		}
		BufferedWriter writer = null;
		try {
			new File(dir).mkdirs();
			// The file is truncated and rewritten each time, so entries no longer in the map
			// disappear.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), "UTF-8"));
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				// readPhotoMap splits each line at its first '=', so keys must not contain '=' or
				// line breaks. Values may contain '=' but not line breaks.
				writer.write(entry.getKey() + "=" + entry.getValue());
				writer.newLine();
			}
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "writePhotoMap " + e.toString());
			return false;
		} finally {
			close(writer);
		}
	}

	/**
	 * Null when the file can't be read.
	 */
	public static Map readPhotoMap(String dir, String fileName) {
		if (dir == null || fileName == null) {
			return null;
		}
		BufferedReader reader = null;
		try {
			// A missing file throws FileNotFoundException and so gives null, not an empty map.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, fileName)), "UTF-8"));
			Map map = new HashMap();
			String line;
			while ((line = reader.readLine()) != null) {
				int sep = line.indexOf('=');
				// Lines without '=' or with an empty key are skipped, and a repeated key keeps its
				// last value. For example, "x1=a=b" gives the key "x1" and the value "a=b".
				if (sep > 0) {
					map.put(line.substring(0, sep), line.substring(sep + 1));
				}
			}
			return map;
		} catch (IOException e) {
			Logger.error(TAG, "readPhotoMap " + e.toString());
			return null;
		} finally {
			close(reader);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Logger.error(TAG, "close " + e.toString());
			}
		}
	}
}
