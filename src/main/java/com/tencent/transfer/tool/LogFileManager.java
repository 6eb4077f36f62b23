/*
 * Packs the app's encrypted log files and posts them to a log server through a shared HttpService.
 * uploadCurrentLog takes the file EncryptedLogWriter names in files/log/a/, runs processLogFile on
 * it (decrypt, zip, re-encrypt into a ".logz" file) and uploads the result; if the upload fails it
 * prunes files/log/b/ and moves the archive there. uploadPendingLogs later retries every ".logz"
 * in b/ and deletes each one it sends. encryptFile writes records made of a 4-byte little-endian
 * length and that many encrypted bytes, and decryptFile reads records of a 4-byte length decoded
 * by ByteCodec. httpService and logFilePath are statics shared by all instances.
 */
package com.tencent.transfer.tool;

import android.text.format.DateFormat;
import android.util.Log;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.serverinteract.ServerUrls;
import com.tencent.wscl.common.ByteCodec;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.http.HttpService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogFileManager
{
    /**
     * Path of a timestamped .log file in b/. Only its parent directory is used, as the folder
     * uploadPendingLogs scans. It stays null until createLogFilePath runs.
     */
    static String logFilePath = null;
    /**
     * Fetched once under the name "WsHTTP" by the first constructor call, then reused by every
     * instance in uploadFile.
     */
    private static HttpService httpService = null;

    public LogFileManager()
    {
        if (null == httpService)
        {
            httpService = (HttpService)WsServiceContext.getService("WsHTTP");
        }
    }

    /** The log folder a/ or b/ that BackgroundServiceLogic gives EncryptedLogWriter: files/log/ of the app. */
    private static String logDir(String name)
    {
        // The result ends with a slash, so callers append a bare file name, as in logDir("b") +
        // name.
        return AppContextHolder.appContext.getFilesDir().getPath() + "/log/" + name + "/";
    }

    /** 将日志档案夹中待上传的日志发送到服务器，发送成功的档案将被删除。
     * @return 0 没有待上传的档案；1 至少一个档案上传成功；2 全部上传失败
     */
    public int uploadPendingLogs()
    {
        // Building the path also creates b/ if it is absent, so the listing below has a directory
        // to read.
        if (null == logFilePath)
        {
            createLogFilePath();
        }

        // getParentFile returns null only when the path has no parent. In that case there is
        // nothing to scan.
        File qqSecBackupLogDir = (new File(logFilePath)).getParentFile();
        if (null == qqSecBackupLogDir)
        {
            return 0;
        }

        // listFiles returns null if b/ is missing or unreadable. A null result and an empty array
        // both mean there is no work.
        File arrayFiles[] = qqSecBackupLogDir.listFiles(new PendingUploadFilter(this));
        if (null == arrayFiles || 0 == arrayFiles.length)
        {
            Logger.info("LogFileManager", "handleLogFile() no file to upload");
            return 0;
        }

        // Starts at 2 and becomes 1 on the first success; later failures leave it at 1. Archives
        // that fail stay on disk for the next call.
        int result = 2; // fail
        for (File logFile : arrayFiles)
        {
            if (uploadFile(logFile))
            {
                result = 1;
                // Deleting only after a successful send keeps failed archives for a retry.
                deleteFile(logFile);
            }
        }

        return result;
    }

    private static final void createLogFilePath()
    {
        // The file name is the current time formatted yyyyMMddkkmmss followed by ".log". mkdirs
        // then creates b/ and any missing parents, and its result is ignored.
        logFilePath = logDir("b") + DateFormat.format("yyyyMMddkkmmss", new Date()) + ".log";
        File dir = (new File(logFilePath)).getParentFile();
        if (null != dir)
        {
            dir.mkdirs();
        }
    }

    /** 解密日志档案，压缩后重新加密写入目标档案
     * @param encryptFile   加密的日志档案
     * @param dstZipFile    压缩并加密后的目标档案
     */
    public final boolean processLogFile(File encryptFile, File dstZipFile)
    {
        boolean isSuc = true;

        //解密档案
        File decryptFile = null;
        // The temporary name is the source path plus "une", so x.log becomes x.logune in the same
        // folder.
        decryptFile = new File(encryptFile + "une");
        isSuc = decryptFile(encryptFile, decryptFile);
        if (!isSuc)
        {
            return isSuc;
        }

        //压缩档案
        File zipFile = new File(encryptFile + "unez");
        isSuc = zipFile(decryptFile, zipFile);
        if (!isSuc)
        {
            return isSuc;
        }

        //加密档案
        isSuc = encryptFile(zipFile, dstZipFile);

        //删除档案
        if (decryptFile != null)
        {
            decryptFile.delete();
        }
        if (zipFile != null)
        {
            zipFile.delete();
        }

        return isSuc;
    }

    /** 压缩档案到指定档案
     * @param dir
     *            压缩后的档案
     */
    private boolean zipFile(File file, File dir)
    {
        BufferedInputStream bis = null;
        ZipOutputStream out = null;
        try
        {
            // Both streams use 30 KB buffers, the same size as the copy buffer below.
            bis = new BufferedInputStream(new FileInputStream(file), 30720);
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dir), 30720));
            // Level 9 is the highest Deflater level: it gives the smallest output and costs the
            // most CPU.
            out.setLevel(9); // 0-9

            // 将每个档案用ZipEntry物件表示
            ZipEntry zipEntry = new ZipEntry(file.getName());
            out.putNextEntry(zipEntry);

            // 向压缩档案中输出资料
            int len = -1;
            byte[] buf = new byte[30720]; // 30KB
            while ((len = bis.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }

            // Returning true still runs the finally block first. Its out.close() writes the
            // closing zip records before the caller sees the result.
            out.flush();
            return true;
        }
        catch (Exception e)
        {
            Log.e("LogFileManager", "zipFile(File inputFile):" + e.toString());
            return false;
        }
        finally
        {
            try
            {
                if (null != bis)
                {
                    bis.close();
                }

                if (null != out)
                {
                    out.close();
                }

            }
            catch (IOException e)
            {
                Log.e("LogFileManager", "zipFile(File inputFile):" + e.toString());
            }
        }
    }

    /** encrypt log files block by block, each encrypted block prefixed with its 4-byte length
     * @param inputFile    待加密的档案
     * @param outputFile   加密后的档案
     */
    private boolean encryptFile(File inputFile, File outputFile)
    {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputstream = null;

        try
        {
            // The input is cut into 10240-byte chunks, and each chunk is encrypted on its own to
            // become one record.
            final int ENCR_BUFFER_SIZE = 1024 * 10;
            byte[] encryptBuff = null;
            byte[] trans = null;
            byte[] comb = new byte[ENCR_BUFFER_SIZE];

            fileInputStream = new FileInputStream(inputFile);
            fileOutputstream = new FileOutputStream(outputFile);

            int size = 0;
            while (true)
            {
                size = fileInputStream.read(comb);
                if (-1 == size)
                {
                    break;
                }
                // A full buffer is encrypted as it is. A short read is first copied into an
                // exact-size array so stale bytes from the previous chunk are not encrypted. For
                // example, a 25000-byte file read in full chunks gives records from 10240, 10240
                // and 4520 bytes.
                if (size == ENCR_BUFFER_SIZE)
                {
                    encryptBuff = EncryptTool.encryptWithKey(comb, EncryptTool.getKey());
                }
                else
                {
                    trans = new byte[size];
                    System.arraycopy(comb, 0, trans, 0, size);
                    encryptBuff = EncryptTool.encryptWithKey(trans, EncryptTool.getKey());
                }

                // When encryptWithKey returns null the chunk is skipped, and its bytes are absent
                // from the output.
                if (null != encryptBuff)
                {
                    //需要四个字节来表示要解密的内容长度
                    byte sizeBytes[] = intToBytes(encryptBuff.length);
                    // The prefix comes from intToBytes, so it is little-endian.
                    fileOutputstream.write(sizeBytes);

                    fileOutputstream.write(encryptBuff);
                }
            }
            
        }
        catch (Throwable e)
        {
            Logger.error("LogFileManager", "encryptFile() " + e.toString());
            return false;
        }
        finally
        {
            try
            {
                if (fileInputStream != null)
                {
                    fileInputStream.close();
                    fileInputStream = null;
                }
                
                if (fileOutputstream != null)
                {
                    fileOutputstream.close();
                    fileOutputstream = null;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Reached only when the loop ends at end of input. Close errors in finally are printed but
        // do not change the result.
        return true;
    }

    /**
     * Reverses the log writers (Logger, EncryptedLogWriter): it reads a ByteCodec length, then that
     * many bytes, and decrypts each record in turn.
     */
    private static boolean decryptFile(File encrFile, File outputfile)
    {
        FileOutputStream outStream = null;
        byte[] readbuffer = null;
        final int dataheadlen = 4;

        byte[] decryptBuffer = null;
        FileInputStream stream = null;
        try
        {
            stream = new FileInputStream(encrFile);
            outStream = new FileOutputStream(outputfile);
            
            byte[] szReadbuff = null;
            // The 4-byte header buffer is reused for every record.
            szReadbuff = new byte[dataheadlen];
            int intval = 0;
            // 每个加密块以四个字节的长度开头
            while (stream.read(szReadbuff) != -1)
            {
                intval = ByteCodec.decodeInt(szReadbuff);
                // A fresh array of the decoded length holds the encrypted body. A corrupt length
                // that cannot be allocated throws, and the catch below turns that into false.
                readbuffer = new byte[intval];
                stream.read(readbuffer);
                decryptBuffer = EncryptTool.decryptWithKey(readbuffer, EncryptTool.getKey());
                // Records that decrypt to null are dropped, and the loop goes on with the next
                // header.
                if (decryptBuffer != null)
                {
                    outStream.write(decryptBuffer);
                }
            }
        }
        catch (Throwable e)
        {
            // Catching Throwable also covers errors such as OutOfMemoryError or
            // NegativeArraySizeException from a bad length.
            Logger.error("LogFileManager", "" + e.toString());
            return false;
        }
        finally
        {
            try
            {
                if (stream != null)
                {
                    stream.close();
                    stream = null;
                }
                if (outStream != null)
                {
                    outStream.close();
                    outStream = null;
                }
            }
            catch (Exception e2)
            {
                // close failures are ignored
            }
        }

        return true;
    }

    /**
     * Reads the first four bytes as a little-endian int, the inverse of intToBytes: {0x10, 0x28,
     * 0x00, 0x00} gives 0x2810 = 10256. Arrays shorter than four bytes give 0, and bytes past the
     * fourth are ignored.
     */
    public static int bytesToInt(byte[] buffer)
    {
        int iReturnRes = 0;

        if (buffer.length < 4)
        {
            return iReturnRes;
        }
        // Masking with 0xFF stops sign extension, so the byte -1 adds 255 instead of -1.
        int iByte0 = (int)(buffer[0] & 0xFF);
        int iByte1 = (int)((buffer[1] & 0xFF) << 8);
        int iByte2 = (int)((buffer[2] & 0xFF) << 16);
        int iByte3 = (int)((buffer[3] & 0xFF) << 24);

        iReturnRes = iByte3 | iByte2 | iByte1 | iByte0;

        return iReturnRes;
    }

    /**
     * Splits an int into four bytes, lowest first: 10256 (0x2810) becomes {0x10, 0x28, 0x00,
     * 0x00}.
     */
    private byte[] intToBytes(int length)
    {
        byte[] buffer = new byte[4];
        
        buffer[0] = (byte)(length & 0xFF);
        buffer[1] = (byte)((length & 0xFF00) >> 8);
        buffer[2] = (byte)((length & 0xFF0000) >> 16);
        // The byte cast keeps only the low eight bits, so the sign-extending >> on a negative
        // value still yields the correct top byte.
        buffer[3] = (byte)((length & 0xFF000000) >> 24);

        return buffer;
    }

    private final boolean uploadFile(File logFile)
    {
        if (null == logFile)
        {
            return false;
        }

        // The whole file is read into one array sized from its length, with a single read call.
        byte[] buf = new byte[(int)(logFile.length())];
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(logFile);
            fileInputStream.read(buf);
        }
        catch (FileNotFoundException e1)
        {
            Log.e("LogFileManager", "uploadLogFile():" + e1.toString());
        }
        catch (IOException e2)
        {
            Log.e("LogFileManager", "uploadLogFile():" + e2.toString());
        }
        finally
        {
            if (null != fileInputStream)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                    Log.e("LogFileManager", "uploadLogFile():" + e.toString());
                }
            }
        }

        // Posts the buffer synchronously to a URL built by ServerUrls.pointAt, with the value from
        // DeviceInfo.getImei() in the path. A reply whose what field is 1 counts as success; any
        // other value counts as failure.
        if (httpService.sendSync(ServerUrls.pointAt("http://logs.example/wesharelogs/"
                + DeviceInfo.getImei() + "_10000/android/"), buf).what == 1)
        {
            Log.i("LogFileManager", "uploadLogFile(File file):" + true);
            return true;
        }
        else
        {
            Log.i("LogFileManager", "uploadLogFile(File file):" + false);
            return false;
        }
    }

    /** 删除档案
     * @param logFile   要删除的档案
     * @return 是否删除成功
     */
    public final boolean deleteFile(File logFile)
    {
        return logFile.delete();
    }

    private void clearDirectory(String dirName)
    {
        File dir = new File(dirName);
        // A missing path or a path that is not a directory leaves the disk untouched.
        if (null == dir || !dir.exists() || !dir.isDirectory())
        {
            return;
        }
        // Only .log and .logz names are removed; other files stay. Failures of individual deletes
        // are ignored.
        File[] files = dir.listFiles(new LogFileFilter(this));
        if (null == files)
        {
            return;
        }
        for (File file : files)
        {
            if (null != file)
            {
                file.delete();
            }
        }
    }

    public final void clearCurrentLogs()
    {
        // Clears raw logs and archives in a/, the folder uploadCurrentLog reads from.
        clearDirectory(logDir("a"));
    }

    /**
     * 压缩加密当前日志档案并上传，上传成功后删除；
     * 上传失败时移入待上传档案夹。
     * @return 1 上传成功；2 上传失败已保留；0 其他情况
     */
    public final int uploadCurrentLog()
    {
        // A null name means there is no current log, and the method returns 0 without touching the
        // disk.
        String lastFileName = EncryptedLogWriter.getLogFileName();
        int ret = 0;
        boolean isSuc = false;
        if (lastFileName != null)
        {
            File inputFile = new File(logDir("a") + lastFileName);
            // Appending "z" turns, for example, x.log into x.logz, the suffix that
            // PendingUploadFilter and ArchiveFileFilter look for.
            File zipFile = new File(inputFile + "z");
            isSuc = processLogFile(inputFile, zipFile);

            if (isSuc)
            {
                // The source is removed once its archive exists, whether or not the upload works
                // later.
                inputFile.delete();

                // Archives over 51200 bytes are discarded without an upload, and the result is 0,
                // the same as when there is no log.
                if (zipFile.length() > 1024 * 50)
                {
                    deleteFile(zipFile);
                    ret = 0;
                }
                else
                {
                    isSuc = uploadFile(zipFile);
                    Logger.info("LogFileManager", "failThenUploadAndDel() isSucc = " + isSuc);
                    if (isSuc)
                    {
                        deleteFile(zipFile);
                        ret = 1;
                    }
                    else
                    {
                        // Pruning runs while the new archive is still in a/, so it only counts
                        // archives already in b/.
                        trimOldLogs();
                        if (zipFile != null)
                        {
                            // Moving the archive into b/ puts it where uploadPendingLogs retries
                            // it. The result of renameTo is ignored.
                            zipFile.renameTo(new File(logDir("b") + zipFile.getName()));
                        }
                        ret = 2;
                    }
                }
            }
            else
            {
                // When processLogFile fails, the source is still deleted and the result stays 0.
                inputFile.delete();
            }
        }

        return ret;
    }

    /* 10个档案需要保留 */
    private final void trimOldLogs()
    {
        File dir = new File(logDir("b"));
        File logList[] = dir.listFiles(new ArchiveFileFilter(this));
        if (null == logList || 0 == logList.length)
        {
            return;
        }
        // Fewer than 10 archives means there is nothing to delete.
        if (logList.length < 10)
        {
            return;
        }

        // After sorting with FileModifiedComparator, the first length - 10 entries in that order
        // are deleted. For example, 12 archives give count 2: the check sees 2, then 1, and
        // deletes two files, then sees 0 and stops, leaving 10.
        Arrays.sort(logList, new FileModifiedComparator(this));
        int count = logList.length - 10;
        for (File delLog : logList)
        {
            if (count-- <= 0)
            {
                break;
            }
            delLog.delete();
        }
    }


}
