/*
 * Central logging facade. Each level method funnels into doLog, which returns at once unless
 * logcat or file output is switched on. Otherwise it tags the message with the caller's thread and
 * source position, prints it to logcat, and when storage was mounted at class load and file output
 * is on, passes it to writeToFile. writeToFile drops records below the configured level, formats a
 * line, and writeLogToFile appends it either as length-prefixed ciphertext or as plain text in a
 * separate file. Logcat and file output start off and encryption starts on, so nothing is logged
 * until a switch is turned on.
 */
package com.tencent.wscl.util;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.tencent.wscl.common.ByteCodec;

/**
 * 日志管理器
 * 
 */
public class Logger {
	
	/**
	 * Set once in the static block. A card mounted or removed later does not change whether file
	 * logging is attempted.
	 */
	private static boolean mIsSDCardMounted = false;
	
    private static boolean sLogcatDisplay = false;
    
    private static boolean sLogFile = false;
    
    private static boolean sEncrypt = true;
    
    /**
     * Minimum level for file output only; logcat output ignores it. The VERBOSE default lets every
     * level through.
     */
    private static int sLogLevel = Log.VERBOSE;

	/**
	 * Null when storage was not mounted at class load and setLogFilePath was never called.
	 * writeLogToFile then falls back to the log directory path.
	 */
	private static String sLogFilePath = null;
	
	static {
		String sdcardState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			mIsSDCardMounted = false;
		} else {
			mIsSDCardMounted = true;
			// The default file is belnonor/log/<timestamp>.log on external storage, and its directory
			// is created at class load.
			File logDir = new File(Environment.getExternalStorageDirectory() + File.separator + "belnonor" + File.separator + "log");
			logDir.mkdirs();
			sLogFilePath = logDir.getPath() + File.separator +
					android.text.format.DateFormat.format("yyyyMMddkkmmss", new java.util.Date()) + ".log";
		}
	}
	
	private static final String TAG = "Plog";
	
	/**
	 * Reused for every line and only touched inside the synchronized writeToFile, which keeps
	 * concurrent callers from mixing their text.
	 */
	private static StringBuilder sStringBuilder = new StringBuilder(128);

	/**
	 * 设置是否在logcat中输出日志
	 *  
	 * @param logcatDisplay
	 */
	public static void setLogcatSwitch(boolean logcatDisplay) {
		sLogcatDisplay = logcatDisplay;
	}
	
	public static boolean getLogcatSwitch() {
		return sLogcatDisplay;
	}
	
	/**
	 * 设置是否需要将日志写到本地文件
	 * @param logFile
	 */
	public static void setLogFileSwitch(boolean logFile) {
		sLogFile = logFile;
	}
	
	public static boolean getLogFileSwitch() {
		return sLogFile;
	}
	
	/**
	 * 设置日志级别
	 * 
	 * @param logLevel
	 */
	public static void setLogLevel(int logLevel) {
		setLOG_WRITE_LEVEL(logLevel);
	}
	
	/**
	 * 设值日志是否要加密
	 * 
	 * @param encrypt
	 */
	public static void setLogEncrypt(boolean encrypt) {
		sEncrypt = encrypt;
	}
	
	/**
	 * 设置日志文件路径
	 * 
	 * @param filepath
	 */
	public static synchronized void setLogFilePath(String filepath) {
		// A path with no parent component, e.g. "app.log", is ignored and the previous path kept.
		// Otherwise the parent directories are created and the target switched. This does not
		// change mIsSDCardMounted, so file logging still needs storage to have been mounted at
		// class load.
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent == null) {
			return;
		}
		parent.mkdirs();
		sLogFilePath = filepath;
	}
	
	/**
	 * 记录VERBOSE日志
	 * @param tag 日志标志符
	 * @param msg 日志消息
	 */
	public static void v(String tag, String msg) {
		doLog(Log.VERBOSE, tag, msg);
	}
	
	/**
	 * 记录DEBUG日志
	 * @param tag 日志标志符
	 * @param msg 日志消息
	 */
	public static void d(String tag, String msg) {
		doLog(Log.DEBUG, tag, msg);
	}
	
	/**
	 * 记录INFO日志
	 * @param tag 日志标志符
	 * @param msg 日志消息
	 */
	public static void i(String tag, String msg) {
		doLog(Log.INFO, tag, msg);
	}
	
	/**
	 * 记录WARN日志
	 * @param tag 日志标志符
	 * @param msg 日志消息
	 */
	public static void w(String tag, String msg) {
		doLog(Log.WARN, tag, msg);
	}
	
	/**
	 * 记录ERROR日志
	 * @param tag 日志标志符
	 * @param msg 日志消息
	 */
	public static void e(String tag, Throwable tr) {
		// A null Throwable logs nothing in this overload and the next, even when msg is given;
		// otherwise msg and tr.toString() are joined with no separator.
		if (null == tr) {
			return;
		}
		e(tag, tr.toString());
	}
	public static void e(String tag, String msg, Throwable tr) {
		if (null == tr) {
			return;
		}
		e(tag, msg + tr.toString());
	}
	public static void e(String tag, String msg) {
		doLog(Log.ERROR, tag, msg);
	}
	
	/**
	 * 记录ASSERT日志
	 * @param tag 日志标志符
	 * @param msg 日志消息
	 */
	public static void a(String tag, String msg) {
		doLog(Log.ASSERT, tag, msg);
	}
	
	
	// Long names that the callers use for the short ones above.
	public static void verbose(String tag, String msg) { v(tag, msg); }
	public static void debug(String tag, String msg) { d(tag, msg); }
	public static void info(String tag, String msg) { i(tag, msg); }
	public static void warn(String tag, String msg) { w(tag, msg); }
	public static void error(String tag, String msg) { e(tag, msg); }
	public static void error(String tag, Throwable tr) { e(tag, tr); }
	public static void error(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
	public static void wtf(String tag, String msg) { a(tag, msg); }

	private static void doLog(int logType, String tag, String msg) {
		// Returning before the stack walk keeps disabled logging cheap, since getCodeLineInfo
		// builds a full stack trace on each call.
		if (!sLogcatDisplay && !sLogFile) {
			return;
		}
		
		String mess = null; // 添加代码位置信息
		String codeLineInfo = getCodeLineInfo();
		if (codeLineInfo == null) {
			mess = msg;
		} else {
			mess = codeLineInfo + "_" + msg;
		}
		
		if (sLogcatDisplay) {
			// Log.println takes the same integer priorities used here, so logcat needs no mapping,
			// unlike the file path below.
			Log.println(logType, tag, mess);
		}

		if (mIsSDCardMounted && sLogFile) {
			writeToFile(logType, tag, mess);
		}
	}
	
	/**
	 * 记录日志
	 * 
	 * @param logLevel 日志级别
	 * @param tag 日志tag
	 * @param msg 消息
	 */
	private static synchronized void writeToFile(int logLevel, String tag, String msg) {

		// 根据保存日志等级，判断是否保存日志
		if (logLevel < getLOG_WRITE_LEVEL()) {
			// Priorities rise from VERBOSE to ASSERT, so with the level set to WARN a DEBUG record
			// returns here, while WARN, ERROR and ASSERT records go on.
			return;
		}

		char charLevel;

		// A priority outside the six Log constants is still written, with a blank level character.
		switch (logLevel) {
		case Log.VERBOSE:
			charLevel = 'V';
			break;

		case Log.DEBUG:
			charLevel = 'D';
			break;

		case Log.INFO:
			charLevel = 'I';
			break;

		case Log.WARN:
			charLevel = 'W';
			break;

		case Log.ERROR:
			charLevel = 'E';
			break;

		case Log.ASSERT:
			charLevel = 'A';
			break;
		default:
			charLevel = ' ';
		}

		sStringBuilder.delete(0, sStringBuilder.length());

		String sTime = SimpleDateFormat.getDateTimeInstance().format(new Date());

		sStringBuilder.append(sTime);
		sStringBuilder.append(" ");
		sStringBuilder.append(charLevel);
		sStringBuilder.append("\t");
		sStringBuilder.append(tag);
		sStringBuilder.append(" : ");
		sStringBuilder.append(msg);
		sStringBuilder.append("\r\n");

		writeLogToFile(sStringBuilder.toString());
	}

	private static synchronized void writeLogToFile(String msg) {
		if (msg == null || msg.length() < 1) {
			Log.e(TAG, "writeLogToFile logmsg null");
			return;
		}
		String path;
		if (null == sLogFilePath) {
			path = Environment.getExternalStorageDirectory() + File.separator + "belnonor" + File.separator + "log";
		} else {
			path = sLogFilePath;
		}
		
		FileOutputStream fos2 = null;
		FileOutputStream fos = null;
		OutputStreamWriter outputWriter = null;
		try {
			// Encrypted mode writes one record per message, a length prefix from
			// ByteCodec.intToBytes followed by the ciphertext, appended to the path itself. This
			// is the same layout EncryptedLogWriter uses.
			if (sEncrypt) {
				byte[] bytes = EncryptTool.encrypt(msg.getBytes("utf-8"));
				if (null == bytes) {
					Log.e(TAG, "writeLogToFile bytes null");
					return;
				}
				fos = new FileOutputStream(path, true);
				byte[] bs = null;
				bs = ByteCodec.intToBytes(bytes.length);
				fos.write(bs);
				fos.write(bytes);
				fos.flush();
			} else {
				// Plain text goes to a different file, named by appending "real.log" directly to
				// the path, e.g. app.log becomes app.logreal.log. The writer uses the platform
				// default charset.
				fos2 = new FileOutputStream(path + "real.log", true);
				outputWriter = new OutputStreamWriter(fos2);
				outputWriter.write(msg);
				outputWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed separately, and an IOException on close is only printed.
			closeOutputStream(fos2);
			closeOutputStream(fos);
			closeWrite(outputWriter);
		}
	}

	/**
	 * 返回调用者的线程id、文件名、方法名和行号
	 * 
	 * @return
	 */
	private static String getCodeLineInfo() {
		// Skips frames of Logger itself as well as Thread, so wrapper methods such as error or d
		// never appear as the caller.
		StackTraceElement[] elementArray = Thread.currentThread().getStackTrace();
		if (null == elementArray) {
			return null;
		}
		for (StackTraceElement element : elementArray) {
			if (null == element || element.isNativeMethod()) {
				continue;
			}
			// 跳过对Thread和本类的记录
			if (element.getClassName().equals(Thread.class.getName()) || element.getClassName().equals(Logger.class.getName())) {
				continue;
			}
			
			long threadId = Thread.currentThread().getId();
		    final StringBuilder caller = new StringBuilder();
		    caller.append('[')
		        .append(threadId)
		        .append(':')
		        .append(element.getFileName())
		        .append(':')
		        .append(element.getMethodName())
		        .append(':')
		        .append(element.getLineNumber())
		        .append(']');
		    return caller.toString();
		}

		return null;
	}
	
	private static int getLOG_WRITE_LEVEL() {
		return sLogLevel;
	}

	private static void setLOG_WRITE_LEVEL(int lOG_WRITE_LEVEL) {
		sLogLevel = lOG_WRITE_LEVEL;
	}
	
	private static void closeOutputStream(final OutputStream outs) {
		try {
			if (null != outs) {
				outs.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void closeWrite(final Writer wrt) {
		try {
			if (null != wrt) {
				wrt.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
