/*
 * Sends and receives audio streams through MediaProvider, tagging events with DATA_AUDIO_STREAM
 * and saving to the music directory unless options give a label.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.tool.TransferPaths;

public class MusicProvider extends MediaProvider {

    /**
     * Default save path, used when ProviderOptions gives no label.
     */
    public static final String musicSavePath = TransferPaths.musicDir; // 音频保存路径
    public static final DataType mDataType = DataType.DATA_AUDIO_STREAM;

    public MusicProvider(final Context context) {
        super(context);
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    protected String getDefaultSavePath() {
        return musicSavePath;
    }
}
