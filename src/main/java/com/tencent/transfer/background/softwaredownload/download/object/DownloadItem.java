/*
 * Describes one app download as public fields with defaults: its identity, URLs, file location,
 * progress, status and display settings. It travels between processes as a Parcelable.
 * writeToParcel flattens every field in a fixed order, and the Parcel constructor reads them back
 * in that same order. Enum fields are stored as ordinals, with -1 for null. Equality and hashing
 * depend only on packageName, so items for the same package collapse together in sets and maps.
 */
package com.tencent.transfer.background.softwaredownload.download.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DownloadItem implements Parcelable {
    /**
     * 下载名字
     */
    public String name = "";

    /**
     * 下载资源的icon
     */
    public String iconUrl = "";

    /**
     * 包名
     */
    public String packageName = "";

    /**
     * 版本名
     */
    public String versionName = "";


    /**
     * apk下载地址
     */
    public String apkUrl = "";

    /**
     * 资源的MD5
     */
    public String md5 = "";

    /**
     * 保存路径
     */
    public String savePath = "";

    /**
     * 文件总大小
     */
    public long totalSize;

    /**
     * 已下载大小
     */
    public long downloadedSize;

    /**
     * 版本号
     */
    public int versionCode;

    /**
     * 下载进度
     */
    public int progress;

    /**
     * 下载资源的分类
     */
    public String category = "";

    /**
     * 下载资源的描述
     */
    public String description = "";

    /**
     * 下载状态
     */
    public DownloadStatus status = DownloadStatus.WAITING;

    /**
     * 错误码
     */
    public int errorCode;

    /**
     * 错误信息
     */
    public String errorMessage = "";

    /**
     * 是否可以续传
     */
    public boolean resumable;

    /**
     * 重试次数
     */
    public int retryCount;

    /**
     * 下载速度
     */
    public int speed;

    /**
     * 自动安装，默认true
     */
    public boolean autoInstall = true;

    /**
     * 是否删除了
     */
    public boolean deleted = false;

    /**
     * 是否可见，默认true
     */
    public boolean visible = true;

    /**
     * 优先级
     */
    public int priority = 0;

    /**
     * 数据来源
     */
    public DownloadSource source = DownloadSource.SOFTBOX_SOFT_LIST;

    /**
     * 展示场景
     */
    public DisplayScene scene = DisplayScene.RECOVER;

    /**
     * 是否选中
     */
    public boolean selected = true;

    /**
     * 卡片位置
     */
    public int position;

    /**
     * 卡片类型
     */
    public DisplayMode displayMode = DisplayMode.GRID;

    /**
     * 额外数据
     */
    public String extraData = "";

    /**
     * 上报数据
     */
    public String reportData = "";

    /**
     * 日志trace
     */
    public String trace = "";

    /**
     * 是否隐藏
     */
    public boolean hidden = false;

    /**
     * 标签
     */
    public String tag = "";

    /**
     * 备注
     */
    public String note = "";

    /**
     * Leaves every field at its declared default, for example status WAITING, source
     * SOFTBOX_SOFT_LIST, scene RECOVER and displayMode GRID.
     */
    public DownloadItem() {
    }

    /**
     * Two distinct items are equal only when the other item's packageName is non-empty and matches
     * this one. All other fields are ignored, so a paused item and a finished item for the same
     * package compare equal. An item whose packageName is empty equals only itself.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof DownloadItem) {
            final DownloadItem that = (DownloadItem) other;
            // The emptiness check looks at the other item's packageName, not this one's.
            if (!TextUtils.isEmpty(that.packageName)) {
                return this.packageName.equals(that.packageName);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal items share a packageName and therefore a hash, and an empty or
        // null packageName hashes to 0.
        return TextUtils.isEmpty(packageName) ? 0 : packageName.hashCode();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.packageName);
        dest.writeString(this.versionName);
        dest.writeString(this.apkUrl);
        dest.writeString(this.md5);
        dest.writeString(this.savePath);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.downloadedSize);
        dest.writeInt(this.versionCode);
        dest.writeInt(this.progress);
        dest.writeString(this.category);
        dest.writeString(this.description);
        // Enums go out as ordinal(), not as their own value field, with -1 marking null. The
        // reader indexes copyValues() by this number, so reordering or inserting enum constants
        // changes what previously written data decodes to.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMessage);
        // Booleans are written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.resumable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.speed);
        dest.writeByte(this.autoInstall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priority);
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
        dest.writeInt(this.scene == null ? -1 : this.scene.ordinal());
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
        dest.writeInt(this.displayMode == null ? -1 : this.displayMode.ordinal());
        dest.writeString(this.extraData);
        dest.writeString(this.reportData);
        dest.writeString(this.trace);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.tag);
        dest.writeString(this.note);
    }

    /**
     * Android finds this public static field by its name to recreate items from a Parcel.
     */
    public static final Creator CREATOR = new DownloadItemCreator();

    /**
     * Used when unparcelling. Reads must keep the exact types and order of writeToParcel, because
     * the Parcel holds no field names and one slip shifts every later field.
     */
    protected DownloadItem(Parcel in) {
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.packageName = in.readString();
        this.versionName = in.readString();
        this.apkUrl = in.readString();
        this.md5 = in.readString();
        this.savePath = in.readString();
        this.totalSize = in.readLong();
        this.downloadedSize = in.readLong();
        this.versionCode = in.readInt();
        this.progress = in.readInt();
        this.category = in.readString();
        this.description = in.readString();
        int tmpStatus = in.readInt();
        // An ordinal of -1 restores null; for example, 7 becomes the eighth DownloadStatus
        // constant, FINISH. An ordinal beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : DownloadStatus.copyValues()[tmpStatus];
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
        // Any non-zero byte reads as true, mirroring the 1/0 encoding used on write.
        this.resumable = in.readByte() != 0;
        this.retryCount = in.readInt();
        this.speed = in.readInt();
        this.autoInstall = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.visible = in.readByte() != 0;
        this.priority = in.readInt();
        int tmpSource = in.readInt();
        this.source = tmpSource == -1 ? null : DownloadSource.copyValues()[tmpSource];
        int tmpScene = in.readInt();
        this.scene = tmpScene == -1 ? null : DisplayScene.copyValues()[tmpScene];
        this.selected = in.readByte() != 0;
        this.position = in.readInt();
        int tmpDisplayMode = in.readInt();
        this.displayMode = tmpDisplayMode == -1 ? null : DisplayMode.copyValues()[tmpDisplayMode];
        this.extraData = in.readString();
        this.reportData = in.readString();
        this.trace = in.readString();
        this.hidden = in.readByte() != 0;
        this.tag = in.readString();
        this.note = in.readString();
    }
}
