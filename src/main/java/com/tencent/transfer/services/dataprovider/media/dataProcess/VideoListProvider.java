/*
 * Lists video files on external storage as transfer records. getAllEntityId builds a ScanFile with
 * a VideoScanHandler and the number 11, then scans the assigned paths or four default camera
 * folders for the listed extensions. The handler appends the reported paths to videoFiles, which
 * is shared state between the two classes. After the scan call returns, the method turns each path
 * into a RecordInfo and clears the list. The save folder depends on Build.MODEL: five listed
 * models use /Camera/, and every other device uses /DCIM/Camera/.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.model.RecordInfo;
import com.tencent.transfer.tool.ScanFile;
import com.tencent.transfer.tool.MessageHandler;
import com.tencent.wscl.common.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListProvider extends MediaListProvider {
    /**
     * Save folders are per-instance fields, built when the provider is constructed.
     */
    private final String videoSavePath1 = Environment.getExternalStorageDirectory().getPath()
            + "/DCIM/Camera/";
    private final String videoSavePath2 = Environment.getExternalStorageDirectory().getPath()
            + "/Camera/";
    private static final DataType mDataType = DataType.DATA_VIDEO_LIST;

    /**
     * 此处没有检查所有的mp4，只进行了常用的后缀检查
     */
    private static String[] videoType = new String[] {
        "mp4", "3gp", "mkv", "ts", "avi"
    };
    /**
     * Default scan folders, each ending in a slash; getFilePath and getDefaultVideoPath return
     * this same array.
     */
    private static String[] videoPaths = new String[] {
            Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/",
            Environment.getExternalStorageDirectory().getPath() + "/Camera/",
            Environment.getExternalStorageDirectory().getPath() + "/DCIM/100MEDIA/",
            Environment.getExternalStorageDirectory().getPath() + "/DCIM/100ANDRO/"
    };

    /**
     * Filled by VideoScanHandler; null until a batch of code 11 arrives, and reset to null at the
     * end of each getAllEntityId.
     */
    ArrayList videoFiles = null;
    
    /**
     * VideoScanHandler acts only on messages whose what is 11, the same number passed to ScanFile
     * in getAllEntityId.
     */
    MessageHandler scanFileObsv = new VideoScanHandler(this);

    public VideoListProvider(Context ctx) {
        super(ctx);
    }

    @Override
    public String[] getFilePath() {
        return videoPaths;
    }

    @Override
    public String[] getFileType() {
        return videoType;
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    public static String[] getDefaultVideoPath() {
        return videoPaths;
    }

    public static String[] getVideoType() {
        return videoType;
    }

    @Override
    public List getAllEntityId() {

        List mediaBaseList = new ArrayList();
        ScanFile scanFile = new ScanFile(scanFileObsv, 11);
        
        String[] fileTypeArray = VideoListProvider.getVideoType();
        String[] assignPath = getAssignScanPath();

        String[] pathArray;
        // With no assigned scan paths, the four default folders are scanned.
        if (assignPath == null) {
            pathArray = VideoListProvider.getDefaultVideoPath();
        } else {
            pathArray = assignPath;
        }
        
        // Paths arrive through the handler; videoFiles is read only after this call returns.
        scanFile.nativeScanPaths(0L, null, fileTypeArray, pathArray);

        // If no batch was handled, videoFiles is still null and an empty list is returned.
        if (videoFiles != null) {
            RecordInfo mmb = null;
            File fileobj = null;
            for (String p : (ArrayList<String>)videoFiles) {
                mmb = new RecordInfo();
                fileobj = new File(p);
                mmb.path = fileobj.getAbsolutePath();
                mmb.hash = fileobj.getPath();
                // name is the MD5 of file name plus size; for example, "v.mp4" of 4096 bytes
                // hashes "v.mp44096".
                mmb.name = Md5Util.md5Hex(fileobj.getName() + fileobj.length());
                mmb.size = fileobj.length();
                mmb.uri = fileobj.getName();
                mmb.kind = fileobj.getName();
                mediaBaseList.add(mmb);
            }
        }

        // Clearing the list makes the next call start empty instead of adding to this call's
        // paths.
        videoFiles = null;
        return mediaBaseList;
    }

    @Override
    protected String getDefaultSavePath() {
        String model = Build.MODEL;

        // Model names are compared ignoring case against the five listed models.
        if (model.equalsIgnoreCase("M040") || model.equalsIgnoreCase("M351")
                || model.equalsIgnoreCase("M032") || model.equalsIgnoreCase("M030")
                || model.equalsIgnoreCase("M031")) {
            return videoSavePath2;
        } else {

            return videoSavePath1;
        }
    }
}
