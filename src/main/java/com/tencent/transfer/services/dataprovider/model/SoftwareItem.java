/*
 * Mutable description of an app package: identity, display text, icon, download location, install
 * status, times and selection flags. Equality and hashing use only packageName. Two items with the
 * same package therefore compare equal even when every other field differs, and they collapse into
 * one entry in hash-based sets and maps. copyFrom overwrites this item from another one in place.
 */
package com.tencent.transfer.services.dataprovider.model;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class SoftwareItem {

    /**
     * Eight labels: the first is empty, then at 1 to 7 not installed, installed, updatable,
     * downloading, download interrupted, damaged, download paused. The array is public, static and
     * not final, so any caller can replace it or its entries.
     */
    public static String[] statusLabels =
        new String[] { "", "未安装", "已安装", "可更新", "正在下载", "下载中断", "破损", "下载暂停" };

    private String packageName;

    private String title;

    private Drawable icon = null;

    private String savePath;

    private String downloadUrl;

    private String version;

    private String summary;

    private int status;

    private long size;

    private long lastTime;

    private long modifiedTime;

    private String remark;

    private HashMap extras;

    private String[] tags;

    private String category;

    private boolean selected;

    private boolean checked;

    /**
     * Starts at -1, outside the range of any array position.
     */
    private int index = -1;

    private String subtitle = "";

    private float rating = 0;

    private String author = "";

    private int count = 0;

    private String description = "";

    private int flags = 0;

    private int level = 0;

    public String label = "";

    private boolean visible = true;

    private boolean enabled = false;

    private long totalTime = 0;

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean check) {
        checked = check;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String value) {
        packageName = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable value) {
        icon = value;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String value) {
        savePath = value;
    }

    public void setSummary(String value) {
        summary = value;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Nothing here limits status to the 0 to 7 range that statusLabels covers.
     */
    public void setStatus(int value) {
        status = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        size = value;
    }

    public void setLastTime(long value) {
        lastTime = value;
    }

    public void setModifiedTime(long value) {
        modifiedTime = value;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * Distinct items are equal only when obj's packageName is non-null and equal to this one's.
     * For example, items with package "a" and titles "x" and "y" are equal, while an item whose
     * packageName is null equals only itself.
     */
    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj instanceof SoftwareItem) {
            final SoftwareItem item = (SoftwareItem) obj;
            // Checking obj's name first avoids calling equals on null; a null name on this item
            // just makes the comparison false.
            if (item.getPackageName() != null) {
                return item.getPackageName().equals(packageName);
            }
        }

        return false;
    }

    /**
     * Consistent with equals: the same packageName gives the same hash, and a null name hashes to
     * 0.
     */
    @Override
    public int hashCode() {

        if (null != packageName) {
            return packageName.hashCode();
        }
        return 0;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExtras(HashMap extras) {
        this.extras = extras;
    }

    /**
     * Copies every field except totalTime. Icon, extras and tags are shared
     * references, so changes through one item show in the other.
     */
    public void copyFrom(final SoftwareItem src) {
        // A null src throws NullPointerException here, before any field changes. Because
        // packageName changes the hash, remove an item held in a HashSet or as a HashMap key
        // before copyFrom and re-add it afterwards.
        packageName = src.packageName;
        title = src.title;
        icon = src.icon;
        savePath = src.savePath;
        downloadUrl = src.downloadUrl;
        version = src.version;
        summary = src.summary;
        status = src.status;
        size = src.size;
        modifiedTime = src.modifiedTime;
        lastTime = src.lastTime;
        remark = src.remark;
        extras = src.extras;
        tags = src.tags;
        category = src.category;
        selected = src.selected;
        checked = src.checked;
        index = src.index;
        subtitle = src.subtitle;
        rating = src.rating;
        author = src.author;
        count = src.count;
        description = src.description;
        flags = src.flags;
        level = src.level;
        label = src.label;
        visible = src.visible;
        enabled = src.enabled;
    }
}
