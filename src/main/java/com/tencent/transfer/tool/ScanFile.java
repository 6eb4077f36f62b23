/*
 * Runs a native file scan over the given paths and passes the found file names to a MessageHandler
 * as Android Messages tagged with the id chosen at construction. The static block loads the "du"
 * native library when the class is loaded, so the native method can be called on any instance.
 * onFoundFiles and isCancel are not called from Java in this class. Native code can invoke private
 * methods through JNI. isCancel reports the handler's isAvailable() result, or false when there is
 * no handler.
 */
package com.tencent.transfer.tool;

import android.os.Message;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.wscl.util.NativeLibLoader;

public class ScanFile {

	public final static int CONTACT_NUM = 0x01;
	public final static int SMS_NUM = 0x02;
	public final static int CALLLOG_NUM = 0x03;
	public final static int BOOKMARK_NUM = 0x04;
	public final static int CALENDAR_NUM = 0x05;
	public final static int PHOTO_NUM = 0x06;
	public final static int VIDEO_NUM = 0x07;
	public final static int MUSIC_NUM = 0x08;
	public final static int SOFTWARE_NUM = 0x09;
	public final static int GET_PHOTO_NUM = 0x0a;
	public final static int GET_VIDEO_NUM = 0x0b;
	public final static int GET_MUSIC_NUM = 0x0c;

    private final int msgId;

    static {
        NativeLibLoader.loadNativeLibrary("du", AppContextHolder.appContext);
    }

    private final MessageHandler mObsv;

    public ScanFile(MessageHandler obsv, int msgId) {
        this.msgId = msgId;
        mObsv = obsv;
    }

    public static final boolean IS_SHOW_JNI_lOG = false;
    public static final long FLAG_NONE = 0x0000;
    /**
     * Bit flags for the native scan's first argument; FLAG_NONE sets none.
     */
    public static final long FLAG_CHECK_HIDE_DIR = 0x0002;

    /**
     * Convenience overload that passes IS_SHOW_JNI_lOG, so native logging stays off.
     */
    public void nativeScanPaths(long flag,
                                String[] selectStrings,
                                String[] suffixes,
                                String[] paths){
        nativeScanPaths(flag,selectStrings, suffixes,paths,IS_SHOW_JNI_lOG);
    }

    /**
     * 扫描 paths 路径下的所有文件
     */
    public native void nativeScanPaths(long flag,
                                       String[] selectStrings,
                                       String[] suffixes,
                                       String[] paths,
                                       boolean isLog);

  
    private void onFoundFiles(String[] res) {
        if (null != mObsv) {
            // Message.obtain takes a message from the pool; what carries msgId so one handler can
            // tell scans apart, and obj carries the found names.
            Message message = Message.obtain();
            message.what = msgId;
            message.obj = res;
            mObsv.handleMessage(message);
        }
    }

    private boolean isCancel() {
        return  null != mObsv ? mObsv.isAvailable() : false;
    }
	
}
