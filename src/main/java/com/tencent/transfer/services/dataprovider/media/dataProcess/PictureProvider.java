/*
 * Supplies the picture stream provider with its data type and its save folders. Every folder
 * choice keys on Build.MODEL, compared without case against five listed models. Those models get
 * folders under /Camera/, and every other device gets /DCIM/Camera/ for photos and
 * /Pictures/Screenshots/ for screenshots. getDefaultSavePath and the static getPictureSavePath
 * return the same photo folder, and the static forms need no instance.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tencent.transfer.services.dataprovider.access.DataType;

public class PictureProvider extends MediaProvider {
    private static final DataType mDataType = DataType.DATA_PICTURE_STREAM;

    private final static String photoSavePath1 = Environment.getExternalStorageDirectory().getPath()
            + "/DCIM/Camera/";
    private final static String photoSavePath2 = Environment.getExternalStorageDirectory().getPath()
            + "/Camera/";
    /**
     * Screenshot folders, split by model in the same way as the photo folders.
     */
    private final static String screenshotPath1 = Environment.getExternalStorageDirectory().getPath()
            + "/Pictures/Screenshots/";
    private final static String screenshotPath2 = Environment.getExternalStorageDirectory().getPath()
            + "/Camera/Screenshots/";

    public PictureProvider(Context ctx) {
        super(ctx);
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    protected String getDefaultSavePath() {
        String model = Build.MODEL;

        if (model.equalsIgnoreCase("M040") || model.equalsIgnoreCase("M351")
                || model.equalsIgnoreCase("M032") || model.equalsIgnoreCase("M030")
                || model.equalsIgnoreCase("M031")) {
            return photoSavePath2;
        } else {

            return photoSavePath1;
        }
    }

    public static String getPictureSavePath() {
        String model = Build.MODEL;
        if (model.equalsIgnoreCase("M040") || model.equalsIgnoreCase("M351")
                || model.equalsIgnoreCase("M032") || model.equalsIgnoreCase("M030")
                || model.equalsIgnoreCase("M031")) {
            return photoSavePath2;
        } else {
            return photoSavePath1;
        }
    }

    /**
     * For example, a model reported as m031 matches ignoring case and gets the
     * /Camera/Screenshots/ folder; M9 would get /Pictures/Screenshots/.
     */
    public static String getScreenShotSavePath() {
        String model = Build.MODEL;

        if (model.equalsIgnoreCase("M040") || model.equalsIgnoreCase("M351")
            || model.equalsIgnoreCase("M032") || model.equalsIgnoreCase("M030")
            || model.equalsIgnoreCase("M031")) {
            return screenshotPath2;
        } else {
            return screenshotPath1;
        }
    }

}
