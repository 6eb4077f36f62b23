/*
 * Stores two boolean flags, SDK running and SDK processed, each in its own file under
 * StoragePathUtil's protect directory. The public getters and setters first resolve a path, then
 * readStateFile or writeStateFile does the I/O under a file lock. The file holds a 4-byte
 * big-endian length, followed by that many bytes that EncryptTool produced from the text "true" or
 * "false". A missing path, an unreadable file or any exception reads as false, and a failed write
 * is only logged.
 */
package com.tencent.transfer.apps.f.state;

import android.text.TextUtils;

import com.qq.taf.jce.HexUtil;
import com.tencent.wscl.util.Logger;
import com.tencent.transfer.tool.storage.StoragePathUtil;
import com.tencent.wscl.util.EncryptTool;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 存储在私有数据区中的数据文件，防止重新安装或者清理数据后，状态存储被清除
 * 
 *
 */
public class SdkStateFile {
    private static final String TAG = SdkStateFile.class.getSimpleName();

    /**
     * All members are static, and the private constructor prevents instances.
     */
    private SdkStateFile() {

    }

    /**
     * sdk是否正在运行中
     * 
     * @return true标识sdk模块处于运行中，其他false
     */
    public static boolean isSdkRunning() {
        Logger.i(TAG, "checkSDKRunning()");

        // A null path (no protect directory, or a failure while building the name) reads as not
        // running.
        String path = SdkStateFile.getRunningStateFilePath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Logger.i(TAG, "fullPath = " + path);
        return SdkStateFile.readStateFile(path);
    }

    /**
     * 设置sdk是否正在运行中状态
     * 
     * @param running true标识sdk模块处于运行中，其他false
     */
    public static void setSdkRunning(boolean running) {
        Logger.i(TAG, "setSDKRunning() running = " + running);
        String path = SdkStateFile.getRunningStateFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Logger.i(TAG, "fullPath = " + path);
        // The flag is stored as the text "true" or "false", the same text readStateFile compares
        // against.
        SdkStateFile.writeStateFile(path, running ? "true" : "false");
    }

    /**
     * sdk中是否处理过
     * 
     * @return true标识sdk中已经处理过，其他false
     */
    public static boolean isSdkProcessed() {
        Logger.i(TAG, "checkSDKHasProcessed()");
        String path = SdkStateFile.getProcessedStateFilePath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Logger.i(TAG, "fullPath = " + path);
        return SdkStateFile.readStateFile(path);
    }

    /**
     * 设置sdk中是否处理过
     * 
     * @param processed true标识sdk中已经处理过，其他false
     */
    public static void setSdkProcessed(boolean processed) {
        Logger.i(TAG, "setSDKProcessRunning() processed = " + processed);
        String path = SdkStateFile.getProcessedStateFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Logger.i(TAG, "fullPath = " + path);
        SdkStateFile.writeStateFile(path, processed ? "true" : "false");
    }

    /**
     * 从文件系统中读取状态信息
     */
    private static boolean readStateFile(String fileFullPath) {
        if (TextUtils.isEmpty(fileFullPath)) {
            return false;
        }
        Logger.i(TAG, "readDataFromFile() fileFullPath = " + fileFullPath);

        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;

        try {
            File file = new File(fileFullPath);
            // Opening with "r" throws when the file has never been written. The catch turns that
            // into false, so an unset flag reads as false.
            randomAccessFile = new RandomAccessFile(file, "r");
            fileChannel = randomAccessFile.getChannel();
            if (fileChannel == null) {
                return false;
            }
            // 只读通道只能加共享锁
            fileLock = fileChannel.lock(0L, Long.MAX_VALUE, true);
            if (fileLock == null) {
                return false;
            }
            int fileSize = (int) fileChannel.size();
            Logger.i(TAG, "fileChannel size = " + fileSize);

            // The buffer is sized to the whole file, then flipped so getInt starts reading at
            // position 0.
            ByteBuffer byteBuffer = ByteBuffer.allocate(fileSize);
            fileChannel.read(byteBuffer);
            byteBuffer.flip();

            // The layout matches writeStateFile: the first 4 bytes give the payload length N, and
            // N bytes follow. For example, a 16-byte payload is stored as 20 bytes, 00 00 00 10
            // followed by the payload. If the file holds fewer bytes than its header claims, get
            // throws and the result is false.
            int dataSize = byteBuffer.getInt();
            Logger.i(TAG, "dataSize = " + dataSize);
            byte[] data = new byte[dataSize];
            byteBuffer.get(data);

            String dataState = EncryptTool.decryptToString(data);
            if (TextUtils.isEmpty(dataState)) {
                return false;
            }
            // Any decrypted text other than exactly "true" counts as false.
            return dataState.equals("true") ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
        } finally {
            // Resources are released in the order lock, channel, file, each in its own try, so one
            // failure does not skip the rest.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 向文件系统中写入状态
     */
    private static void writeStateFile(String fileFullPath, String data) {
        // An empty path or value writes nothing and leaves the stored state as it was.
        if (TextUtils.isEmpty(fileFullPath) || TextUtils.isEmpty(data)) {
            return;
        }

        Logger.i(TAG, "writeDataToFile() fileFullPath / data = " + fileFullPath + " / " + data);

        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;

        try {
            // 加密用字符串true和false
            byte[] originalData = EncryptTool.encryptString(data);
            // 长度以4字节int写入，与读取时的getInt对应
            byte[] dataSize = ByteBuffer.allocate(4).putInt(originalData.length).array();

            byte[] dataByte = new byte[dataSize.length + originalData.length];
            System.arraycopy(dataSize, 0, dataByte, 0, dataSize.length);
            System.arraycopy(originalData, 0, dataByte, dataSize.length, originalData.length);

            File file = new File(fileFullPath);
            // 每次写入都同步到存储器中
            randomAccessFile = new RandomAccessFile(file, "rws");
            fileChannel = randomAccessFile.getChannel();
            if (fileChannel == null) {
                return;
            }
            // 独占锁
            fileLock = fileChannel.lock();
            if (fileLock == null) {
                return;
            }

            int fileSize = (int) fileChannel.size();
            Logger.i(TAG, "fileChannel size = " + fileSize);

            // Truncating before the write at offset 0 removes any longer old content, so the file
            // holds exactly the header plus the payload.
            fileChannel.truncate(0);
            fileChannel.write(ByteBuffer.wrap(dataByte), 0);
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取sdk是否运行状态存储的文件路径
     */
    private static String getRunningStateFilePath() {
        // Both state paths share this directory and differ only in the fixed name passed to
        // HexUtil.a. The file name is that call's result plus ".dat".
        String protectDir = StoragePathUtil.getProtectDir();
        if (TextUtils.isEmpty(protectDir)) {
            return null;
        }

        try {
            String fileName = HexUtil.a("transfer_sdk_running_state".getBytes("utf-8"));
            return protectDir + File.separator + fileName + ".dat";
        } catch (Throwable e) {
            e.printStackTrace();
            // ignore
        }
        return null;
    }

    /**
     * 获取sdk是否处理过状态存储的文件路径
     */
    private static String getProcessedStateFilePath() {
        String protectDir = StoragePathUtil.getProtectDir();
        if (TextUtils.isEmpty(protectDir)) {
            return null;
        }

        try {
            String fileName = HexUtil.a("transfer_sdk_tips_state".getBytes("utf-8"));
            return protectDir + File.separator + fileName + ".dat";
        } catch (Throwable e) {
            e.printStackTrace();
            // ignore
        }
        return null;
    }
}
