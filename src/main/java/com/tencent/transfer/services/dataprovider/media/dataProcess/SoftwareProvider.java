/*
 * Stream provider for installable packages: it reports DATA_SOFTWARE_STREAM and saves into
 * TransferPaths.softwareDir, which it also exposes as softwareSavePath.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.tool.TransferPaths;

public class SoftwareProvider extends MediaProvider {

    public static final String softwareSavePath =
            TransferPaths.softwareDir;


    public static final DataType mDataType = DataType.DATA_SOFTWARE_STREAM;


    public SoftwareProvider(Context ctx) {
        super(ctx);
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    protected String getDefaultSavePath() {
        return TransferPaths.softwareDir;
    }

}
