/*
 * Static file helpers for moving media in pieces. readChunk and writeChunk address a file by byte
 * offset, so a file can be sent or rebuilt chunk by chunk, and each call opens and closes its own
 * RandomAccessFile through close. Any I/O error is logged and turned into null or false rather
 * than thrown. getBaseName and getExtension split a name at its last dot.
 */
package com.tencent.transfer.services.dataprovider.media.dao;

import com.tencent.wscl.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads and writes media files chunk by chunk, at a byte offset.
 */
public class MediaFiles {
    private static final String TAG = "MediaFiles";

    /**
     * Up to len bytes from offset; fewer at the end of the file, null when nothing can be read.
     */
    public static byte[] readChunk(String path, int offset, int len) {
        if (path == null || offset < 0 || len <= 0) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            // For example, reading a 100-byte file at offset 90 with len 50 returns 10 bytes; at
            // offset 100 or beyond it returns null.
            long left = file.length() - offset;
            if (left <= 0) {
                return null;
            }
            // Math.min limits the size to len, so the value fits in an int.
            byte[] data = new byte[(int) Math.min(len, left)];
            file.seek(offset);
            // readFully either fills the whole array or throws; the exception is logged and gives
            // null.
            file.readFully(data);
            return data;
        } catch (IOException e) {
            Logger.e(TAG, "readChunk " + path + " " + e.toString());
            return null;
        } finally {
            close(file);
        }
    }

    /**
     * Writes the first len bytes of data at offset, creating the file and its folders as needed.
     */
    public static boolean writeChunk(String path, long offset, int len, byte[] data) {
        // len may be 0, which still opens the file and creates it if it is missing.
        if (path == null || data == null || len < 0 || len > data.length || offset < 0) {
            return false;
        }
        RandomAccessFile file = null;
        try {
            File parent = new File(path).getParentFile();
            // The result of mkdirs is not checked; a folder that could not be made shows up as an
            // IOException when the file is opened, which gives false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // "rw" mode keeps existing content, so bytes outside the written range stay unchanged
            // and the file is never truncated.
            file = new RandomAccessFile(path, "rw");
            file.seek(offset);
            file.write(data, 0, len);
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "writeChunk " + path + " " + e.toString());
            return false;
        } finally {
            close(file);
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The name without its last extension: "a.b.mp3" gives "a.b", "song" gives "song".
     */
    public static String getBaseName(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // For example, ".profile" gives "" because the only dot is at index 0.
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The text after the last dot, "" when there is none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private static void close(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Logger.e(TAG, "close " + e.toString());
            }
        }
    }
}
