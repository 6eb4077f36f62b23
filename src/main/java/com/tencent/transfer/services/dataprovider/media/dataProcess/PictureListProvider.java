/*
 * Lists picture files on external storage as transfer records. getAllEntityId builds a ScanFile
 * with a PictureScanHandler and the number 10, then scans either the assigned paths or four
 * default camera folders for jpg, gif, png, bmp and webp files. The handler appends the reported
 * paths to pictureFiles, which is shared state between the two classes. Right after the scan call
 * returns, the method turns each collected path into a RecordInfo and clears the list. The save
 * folder depends on Build.MODEL: five listed models use /Camera/, and every other device uses
 * /DCIM/Camera/.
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

public class PictureListProvider extends MediaListProvider {
    private static final DataType mDataType = DataType.DATA_PICTURE_LIST;

    /**
     * Extensions are given without a leading dot.
     */
    private final static String[] photoType = new String[] {"jpg", "gif", "png", "bmp","webp"};
    private final static String photoSavePath1 = Environment.getExternalStorageDirectory().getPath()
            + "/DCIM/Camera/";
    private final static String photoSavePath2 = Environment.getExternalStorageDirectory().getPath()
            + "/Camera/";
    /**
     * Default scan folders, each ending in a slash; getFilePath and getDefaultPicturePath return
     * this same array.
     */
    private static final String[] photoPath = new String[] {
            Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/",
            Environment.getExternalStorageDirectory().getPath() + "/Camera/",
            Environment.getExternalStorageDirectory().getPath() + "/DCIM/100MEDIA/",
            Environment.getExternalStorageDirectory().getPath() + "/DCIM/100ANDRO/"
    };
    
    /**
     * Filled by PictureScanHandler; null until a batch of code 10 arrives, and reset to null at
     * the end of each getAllEntityId.
     */
    ArrayList pictureFiles = null;
    
    /**
     * PictureScanHandler acts only on messages whose what is 10, the same number passed to
     * ScanFile in getAllEntityId.
     */
    MessageHandler scanFileObsv = new PictureScanHandler(this);

    public PictureListProvider(Context ctx) {
        super(ctx);
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    public static String[] getDefaultPicturePath() {
        return photoPath;
    }

    @Override
    public String[] getFilePath() {
        return photoPath;
    }

    public static String[] getPictureType() {
        return photoType;
    }

    @Override
    public String[] getFileType() {
        return photoType;
    }

    @Override
    public List getAllEntityId() {
        List mediaBaseList = new ArrayList();

        ScanFile scanFile = new ScanFile(scanFileObsv, 10);
        
        String[] fileTypeArray = PictureListProvider.getPictureType();
        String[] assignPath = getAssignScanPath();

        String[] pathArray;
        // With no assigned scan paths, the four default folders are scanned.
        if (assignPath == null) {
            pathArray = PictureListProvider.getDefaultPicturePath();
        } else {
            pathArray = assignPath;
        }
        // Results arrive through the handler, not as a return value; pictureFiles is read only
        // after this call returns, so only paths added by then are listed.
        scanFile.nativeScanPaths(0L, null, fileTypeArray, pathArray);

        // If no batch was handled, pictureFiles is still null and an empty list is returned.
        if (pictureFiles != null) {
            RecordInfo mmb = null;
            File fileobj = null;
            for (String p : (ArrayList<String>)pictureFiles) {
                mmb = new RecordInfo();
                fileobj = new File(p);
                mmb.path = fileobj.getAbsolutePath();
                mmb.hash = fileobj.getPath();
                // name is the MD5 of file name plus length; for example, IMG.jpg of 2048 bytes
                // hashes IMG.jpg2048. path is absolute, hash keeps the path as given, and uri and
                // kind both hold the bare file name.
                mmb.name = Md5Util.md5Hex(fileobj.getName() + fileobj.length());
                mmb.size = fileobj.length();
                mmb.uri = fileobj.getName();
                mmb.kind = fileobj.getName();
                mediaBaseList.add(mmb);
            }
        }

        // Clearing the list makes the next call start empty instead of adding to this call's
        // paths.
        pictureFiles = null;
        
        return mediaBaseList;
    }

    @Override
    protected String getDefaultSavePath() {
        String model = Build.MODEL;

        // Model names are compared ignoring case, so m040 matches as well as M040.
        if (model.equalsIgnoreCase("M040") || model.equalsIgnoreCase("M351")
                || model.equalsIgnoreCase("M032") || model.equalsIgnoreCase("M030")
                || model.equalsIgnoreCase("M031")) {
            return photoSavePath2;
        } else {

            return photoSavePath1;
        }
    }

    /**
     * Makes the same model-based choice as getDefaultSavePath, but without needing an instance.
     */
    public static String getDefaultPictureSavePath() {

        String model = Build.MODEL;

        if (model.equalsIgnoreCase("M040") || model.equalsIgnoreCase("M351")
                || model.equalsIgnoreCase("M032") || model.equalsIgnoreCase("M030")
                || model.equalsIgnoreCase("M031")) {
            return photoSavePath2;
        } else {

            return photoSavePath1;
        }
    }
}
