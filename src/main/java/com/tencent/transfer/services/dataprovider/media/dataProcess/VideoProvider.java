/*
 * Supplies the video stream provider with its data type and its save folder. The folder depends on
 * Build.MODEL, compared without case against five listed models. Those models save under /Camera/,
 * and every other device saves under /DCIM/Camera/, the same folders used for photos.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.tencent.transfer.services.dataprovider.access.DataType;

public class VideoProvider extends MediaProvider {
    private final String videoSavePath1 = Environment.getExternalStorageDirectory().getPath()
            + "/DCIM/Camera/";
    private final String videoSavePath2 = Environment.getExternalStorageDirectory().getPath()
            + "/Camera/";

    private static final DataType mDataType = DataType.DATA_VIDEO_STREAM;

    public VideoProvider(Context ctx) {
        super(ctx);
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    protected String getDefaultSavePath() {
        String model = Build.MODEL;

        // For example, a model reported as m030 matches and gets /Camera/; any unlisted model gets
        // /DCIM/Camera/.
        if (model.equalsIgnoreCase("M040") || model.equalsIgnoreCase("M351")
                || model.equalsIgnoreCase("M032") || model.equalsIgnoreCase("M030")
                || model.equalsIgnoreCase("M031")) {
            return videoSavePath2;
        } else {

            return videoSavePath1;
        }
    }
}
