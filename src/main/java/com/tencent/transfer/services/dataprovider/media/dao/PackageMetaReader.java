/*
 * Reads one package's manifest meta-data through the given Context. readEntries asks
 * PackageManager for the package's meta-data Bundle and turns every value into text. resolveKey
 * strips the package name from entry names. Both use the packageName fixed at construction.
 */
package com.tencent.transfer.services.dataprovider.media.dao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.wscl.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the meta-data entries a package declares in its manifest.
 */
public class PackageMetaReader {
    private static final String TAG = "PackageMetaReader";

    private final Context context;
    private final String packageName;

    public PackageMetaReader(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Entry name -> value as text. With skipEmpty, entries without a value are left out.
     */
    public Map readEntries(boolean skipEmpty) {
        Map entries = new HashMap();
        try {
            // Any failure, including an unknown package, is logged and leaves an empty map.
            // Callers therefore cannot tell a missing package from one without meta-data.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // Bundle values may be ints, booleans, floats or strings; String.valueOf turns
                    // them into text such as "true" or "3".
                    Object value = metaData.get(key);
                    if (value == null && skipEmpty) {
                        continue;
                    }
                    // Without skipEmpty, a null value stays in the map as null, so containsKey is
                    // true while get returns null.
                    entries.put(key, value == null ? null : String.valueOf(value));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "readEntries " + packageName + " " + e.toString());
        }
        return entries;
    }

    /**
     * The entry name without the package's own prefix: "com.a.b.KEY" of package "com.a.b" gives
     * "KEY".
     */
    public String resolveKey(String key) {
        // The trailing dot is required, so for package "com.a.b" the name "com.a.bc.KEY" is not
        // shortened.
        if (key != null && key.startsWith(packageName + ".")) {
            return key.substring(packageName.length() + 1);
        }
        return key;
    }
}
