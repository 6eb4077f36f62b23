/*
 * Orders PermissionInfo objects by their display labels. The labels are loaded through the given
 * PackageManager and compared with the default-locale Collator, so sorting follows locale rules
 * rather than raw character codes.
 */
package com.tencent.transfer.services.dataprovider.media.dao;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.text.Collator;
import java.util.Comparator;

class PermissionLabelComparator implements Comparator {
    public final int compareLabels(PermissionInfo permissionInfo, PermissionInfo permissionInfo2) {
        return this.collator.compare(permissionInfo.loadLabel(this.packageManager), permissionInfo2.loadLabel(this.packageManager));
    }

    // 构造函数
    PermissionLabelComparator(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Raw Comparator entry point; an argument that is not a PermissionInfo throws
     * ClassCastException.
     */
    public int compare(Object obj, Object obj2) {
        return compareLabels((PermissionInfo) obj, (PermissionInfo) obj2);
    }

    private final Collator collator = Collator.getInstance();
    private PackageManager packageManager;
}
