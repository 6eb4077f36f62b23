/*
 * Finds audio files by extension and turns them into the records MediaProvider transfers, saving
 * received audio under the music directory. getAllEntityId runs a ScanFile scan with scanFileObsv
 * as its handler over the assigned paths, or external storage if none are assigned, then turns
 * each path in musicFiles into a RecordInfo and clears musicFiles for the next scan.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

import android.content.Context;
import android.os.Environment;

import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.model.RecordInfo;
import com.tencent.transfer.tool.MessageHandler;
import com.tencent.transfer.tool.ScanFile;
import com.tencent.transfer.tool.TransferPaths;
import com.tencent.wscl.common.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicListProvider extends MediaListProvider {
    private static final DataType mDataType = DataType.DATA_AUDIO_LIST;
    private static String[] audioType = {
            "mp3", "wav", "ogg", "mid", "aac", "m4a"
    }; // 音频格式
    /**
     * Read once when the class loads, so it reflects the external storage path at that moment.
     */
    private static String[] audioPath = {
        (Environment.getExternalStorageDirectory().getPath())
    };

    ArrayList musicFiles = null;
    MessageHandler scanFileObsv = new MusicScanHandler(this);

    public MusicListProvider(Context context) {
        super(context);
    }

    public static String[] getDefaultMusicPath() {
        return audioPath;
    }

    public static String[] getMusicType() {
        return audioType;
    }

    @Override
    public String[] getFilePath() {
        return audioPath; // 音频路径
    }

    @Override
    public String[] getFileType() {
        return audioType; // 音频格式
    }

    @Override
    public DataType getDataCtrlType() {
        return mDataType;
    }

    @Override
    public List getAllEntityId() {
        List itemList = new ArrayList();
        ScanFile mScan = new ScanFile(scanFileObsv, 12);
        String[] fileType = getMusicType();
        String[] assignScanPath = getAssignScanPath();
        if (assignScanPath == null) {
            assignScanPath = getDefaultMusicPath();
        }
        mScan.nativeScanPaths(0, null, fileType, assignScanPath);

        if (musicFiles != null) {
            RecordInfo sData = null;
            String path = null;
            for (Iterator iter = musicFiles.iterator(); iter.hasNext();) {
                path = (String) iter.next();
                sData = new RecordInfo(); // 为每一个文件创建一个对象
                File rFile = new File(path);
                sData.path = rFile.getAbsolutePath(); // 媒体文件绝对路径
                sData.hash = rFile.getPath();
                // The MD5 of name plus byte length, e.g. "a.mp3" of 4000 bytes hashes "a.mp34000",
                // is the key MediaProvider matches packets and results by; files with the same
                // name and size get the same key.
                sData.name = Md5Util.md5Hex(rFile.getName() + rFile.length()); // 文件名和长度的MD5
                sData.size = rFile.length(); // 媒体文件大小
                // InsertMediaData derives the target file name from uri and stores the name it
                // actually writes in kind.
                sData.uri = rFile.getName();
                sData.kind = rFile.getName();
                itemList.add(sData);
            }
        }
        musicFiles = null;
        return itemList;
    }

    @Override
    protected String getDefaultSavePath() {
        return TransferPaths.musicDir;
    }
}
