// Stand-in for the native library libdu (loaded by com.tencent.transfer.tool.ScanFile through
// NativeLibLoader), which is not in the tree. A Robolectric shadow registered in
// robolectric.properties (shadows=): ScanFile stays as written, its static block still tries to
// load the library (and fails), and its native nativeScanPaths lands here.
// It walks each path's folder tree, keeps the files whose extension is one of the suffixes (any
// case), skips hidden folders unless FLAG_CHECK_HIDE_DIR is set, keeps only paths containing one
// of the select strings when any are given, and hands the absolute paths to ScanFile's own
// onFoundFiles callback, one call per folder, on the caller's thread; isCancel stops the walk.
package com.tencent.transfer.tool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(ScanFile.class)
public class ShadowScanFile {
    @RealObject
    private ScanFile realScanFile;

    @Implementation
    protected void nativeScanPaths(long flag, String[] selectStrings, String[] suffixes, String[] paths, boolean isLog) {
        if (paths == null) {
            return;
        }
        boolean hidden = (flag & ScanFile.FLAG_CHECK_HIDE_DIR) != 0;
        for (String path : paths) {
            if (path == null || !walk(new File(path), hidden, selectStrings, suffixes)) {
                return;
            }
        }
    }

    /** Returns false once the scan is cancelled. */
    private boolean walk(File dir, boolean hidden, String[] selectStrings, String[] suffixes) {
        if (cancelled()) {
            return false;
        }
        File[] entries = dir.listFiles();
        if (entries == null) {
            return true;
        }
        Arrays.sort(entries);
        List<String> found = new ArrayList<>();
        List<File> subDirs = new ArrayList<>();
        for (File entry : entries) {
            if (entry.isDirectory()) {
                if (hidden || !entry.getName().startsWith(".")) {
                    subDirs.add(entry);
                }
            } else if (matches(entry.getAbsolutePath(), selectStrings, suffixes)) {
                found.add(entry.getAbsolutePath());
            }
        }
        if (!found.isEmpty()) {
            ReflectionHelpers.callInstanceMethod(realScanFile, "onFoundFiles",
                    ClassParameter.from(String[].class, found.toArray(new String[0])));
        }
        for (File sub : subDirs) {
            if (!walk(sub, hidden, selectStrings, suffixes)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(String path, String[] selectStrings, String[] suffixes) {
        if (selectStrings != null && selectStrings.length > 0) {
            boolean selected = false;
            for (String s : selectStrings) {
                selected |= s != null && path.contains(s);
            }
            if (!selected) {
                return false;
            }
        }
        if (suffixes == null) {
            return true;
        }
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1);
        for (String suffix : suffixes) {
            if (suffix != null && suffix.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    private boolean cancelled() {
        Boolean cancel = ReflectionHelpers.callInstanceMethod(realScanFile, "isCancel");
        return cancel != null && cancel;
    }
}
