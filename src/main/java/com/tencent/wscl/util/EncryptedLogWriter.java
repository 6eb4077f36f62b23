/*
 * Appends encrypted log records to a file in a configured log directory, separate from Logger. log
 * checks the static enabled flag. doLog then holds one lock while it prefixes the caller's thread
 * and source position, makes sure both directories exist, picks the target file and passes a
 * formatted line to writeLine. writeLine encrypts the UTF-8 text and writes a length prefix from
 * ByteCodec.intToBytes followed by the ciphertext, so a reader must walk the file record by
 * record. Call setLogPaths first: paths are joined to file names by plain concatenation, so the
 * log directory needs a trailing separator.
 */
package com.tencent.wscl.util;

import android.util.Log;

import com.tencent.wscl.common.ByteCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 加密日志文件
 * 
 */
public class EncryptedLogWriter {

	/**
	 * Built with new, so this is a distinct String instance and the lock taken in doLog cannot be
	 * shared with an interned literal elsewhere.
	 */
	private static final String PREFS_TAG = new String("PEncryptLog");

	/** 日志记录开关 */
	private static boolean enabled = false;
	/** 主应用文件夹 */
	private static String rootDir = null;
	/** 当前记录日志的文件名 */
	private static String currentLogFile = null;
	/** 日志文件夹 */
	private static String logDir = null;

	/**
	 * 设置日志文件目录
	 * 
	 * @param pathRoot
	 *            主应用目录
	 * @param pathLog
	 *            日志目录
	 */
	public static void setLogPaths(String pathRoot, String pathLog) {

	    rootDir = pathRoot;
	    logDir = pathLog;
	}
	
	/**
	 * 设置日志总开关
	 * 
	 * @param enable
	 */
	public static void setEnabled(boolean enable) {

		enabled = enable;
	}

	/**
	 * 查看日志开关是否打开
	 * 
	 * @return 返回true，表示已打开，否则为false
	 */
	public static boolean isEnabled() {

		return enabled;
	}

	/**
	 * * 记录日志
	 * 
	 * @param tag
	 *            日志的tag
	 * @param msg
	 *            记录的详细信息
	 */
	public static void log(String tag, String msg) {

		if (enabled) {
			doLog(tag, msg);
		}
	}

	private static void doLog(String tag, String msg) {

		// One lock covers the whole sequence, so concurrent callers cannot interleave directory
		// checks, file choice and writes, and the static currentLogFile is only changed under it.
		synchronized (PREFS_TAG) {
			try {
				String mess = null; // 添加代码位置信息
				String callerInfo = getCallerInfo();
				if (callerInfo == null) {
					mess = msg;
				} else {
					mess = callerInfo + "_" + msg;
				}

				// Every record written by this class is tagged E; there is no level parameter.
				char level = 'E';
				createFileIfNeeded(rootDir, null); // 主应用目录是否存在的检查
				createFileIfNeeded(logDir, null); // 日志目录是否存在的检查

				// The target is re-resolved on every call. An existing entry in logDir is reused,
				// and only an empty directory leads to a new file named from the device ID and the
				// current time.
				currentLogFile = findLatestLogFile();
				if (currentLogFile == null) {
					currentLogFile = createFileIfNeeded(logDir, buildLogFileName() + ".log");
				}

				writeLine(formatLine(level, tag, mess), logDir + currentLogFile);

			} catch (Throwable tra) {
				// 打印文件记录日志异常堆栈信息
				Log.e(PREFS_TAG, tra.toString());
			}
		}
	}

	/**
	 * 返回log文件夹下列出的第一个文件名
	 * 
	 * @return
	 */
	private static String findLatestLogFile() {

		File logFileDir = new File(logDir);

		// File does not specify the order of listFiles. When several entries exist, the one used
		// is whichever the file system lists first, and subdirectories are counted too.
		File[] files = logFileDir.listFiles();

		if ((files == null) || (files.length == 0)) {
			// 没有文件,直接返回null
			return null;
		}

		String result = files[0].getName();

		return result;
	}

	private static String formatLine(char type, String tag, String log) {

	    StringBuilder strBuider = new StringBuilder(128);

	    // The line is the time in the default locale's date-time format, then the level in
	    // brackets, the tag, " : ", the message and CRLF.
	    String sTime = SimpleDateFormat.getDateTimeInstance().format(new Date());

	    strBuider.append(sTime);
	    strBuider.append('[');
	    strBuider.append(type);
	    strBuider.append(']');
	    strBuider.append(tag);
	    strBuider.append(" : ");
	    strBuider.append(log);
	    strBuider.append("\r\n");

	    return strBuider.toString();
	}

	private static String createFileIfNeeded(String dir, String fileName) throws IOException {

		// Creates the directory and its parents if absent, and with a null fileName stops there.
		// Otherwise it returns fileName only when this call created the file, and null when the
		// file already existed.
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		if (fileName == null) {
			// 只是判断目录存在性
			return null;
		}

		File file = new File(dir + fileName);
		if (!file.exists()) {
			file.createNewFile();
			return fileName;
		}

		return null;
	}

	private static final void writeLine(String value, String path) {

		OutputStream outputStream = null;
		FileOutputStream fos = null;
		Writer outputWriter = null;

		byte[] bytes = null;
		try {
			String logmsg = value;
			if (logmsg == null || logmsg.length() < 1) {
				Log.e(PREFS_TAG, "writeLogToFile logmsg null");
				return;
			}

			// Each record is encrypted on its own, so the file is a sequence of length-prefix and
			// ciphertext pairs. A null encryption result drops the record with a logcat error.
			bytes = EncryptTool.encrypt(logmsg.getBytes("utf-8"));
			if (null == bytes) {
				Log.e(PREFS_TAG, "writeLogToFile bytes null");
				return;
			}

			// Append mode keeps the records already in the file.
			fos = new FileOutputStream(path, true);

			byte[] bs = null;
			bs = ByteCodec.intToBytes(bytes.length);

			fos.write(bs);
			fos.write(bytes);
			fos.flush();

		} catch (Exception e) {
			Log.e(PREFS_TAG, e.toString());
		} finally {
			closeStream(outputStream);
			closeStream(fos);
			closeWriter(outputWriter);
		}

	}

	/**
	 * 获取日志文件名
	 * 
	 * @return 文件名
	 */
	private static String buildLogFileName() {

		StringBuffer fileName = new StringBuffer(9);

		// The name is the device ID, an underscore, then local time as year and two-digit month,
		// day, 24-hour hour, minute and second; e.g. month 3, day 5 and hour 9 become 03, 05 and
		// 09. An empty ID gives a name that starts with "_".
		String imei = DeviceInfo.getImei() + "_";
		fileName.append(imei);

		Date date = new Date();
		int year = date.getYear() + 1900;
		fileName.append(year);

		int month = date.getMonth() + 1;
		if (month > 9) {
			fileName.append(month);
		} else {
			fileName.append("0" + month);
		}

		int day = date.getDate();
		if (day > 9) {
			fileName.append(day);
		} else {
			fileName.append("0" + day);
		}

		int hour = date.getHours();
		if (hour > 9) {
			fileName.append(hour);
		} else {
			fileName.append("0" + hour);
		}

		int minutes = date.getMinutes();
		if (minutes > 9) {
			fileName.append(minutes);
		} else {
			fileName.append("0" + minutes);
		}

		int seconds = date.getSeconds();
		if (seconds > 9) {
			fileName.append(seconds);
		} else {
			fileName.append("0" + seconds);
		}

		return fileName.toString();
	}

	private static String getCallerInfo() {

		// Walks the current stack from the top and returns the first frame that is not native and
		// belongs neither to Thread nor to this class, which is normally the code that called log.
		// The result has the form [threadId:file:method:line].
		StackTraceElement[] elementArray = Thread.currentThread().getStackTrace();
		if (null == elementArray) {
			return null;
		}

		for (StackTraceElement element : elementArray) {
			if (null == element || element.isNativeMethod()) {
				continue;
			}

			// 跳过对Thread和本类的记录
			if (element.getClassName().equals(Thread.class.getName())
					|| element.getClassName().equals(EncryptedLogWriter.class.getName())) {
				continue;
			}

			long threadId = Thread.currentThread().getId();
			final StringBuilder caller = new StringBuilder();
			caller.append('[').append(threadId).append(':').append(element.getFileName()).append(':')
					.append(element.getMethodName()).append(':').append(element.getLineNumber()).append(']');
			return caller.toString();
		}

		return null;
	}

	public static String getLogFileName() {

		// The name last resolved by doLog, relative to logDir, or null before the first write.
		return currentLogFile;
	}

	private static void closeStream(OutputStream outs) {
		try {
			if (null != outs) {
				outs.close();
			}
		} catch (IOException e) {
			Log.e(PREFS_TAG, "Cant close output stream " + e.getMessage());
		}
	}

	private static void closeWriter(Writer wrt) {
		try {
			if (null != wrt) {
				wrt.close();
			}
		} catch (IOException e) {
			Log.e(PREFS_TAG, "Cant close writer " + e.getMessage());
		}
	}

}
