/*
 * Describes one app entry with its metadata, install state and download state, and moves it across
 * a Parcel; SoftItemCreator rebuilds it by reading the fields in exactly the order writeToParcel
 * writes them. Items order by descending score through compareTo.
 */
package com.tencent.transfer.background.softwaredownload.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.transfer.background.softwaredownload.download.object.DownloadStatus;
import com.tencent.transfer.background.softwaredownload.download.object.DownloadSource;

public class SoftItem implements Parcelable, Comparable {

    // 软件名称
    public String name = "";

    // 包名
    public String packageName = "";

    // 版本号
    public int versionCode;

    // 版本名
    public String versionName = "";

    // 图标
    public String iconUrl = "";

    // 下载地址
    public String downloadUrl = "";

    // md5
    public String md5 = "";

    // 评分
    public float score;

    // 排序
    public int rank;

    // 文件大小
    public long size;

    // 描述
    public String description = "";

    // 语言
    public String language = "";

    // 是否选中
    public boolean selected;

    // 是否已安装
    public boolean installed;

    // 软件状态
    public int state;

    // 已安装软件的版本
    public int installedVersionCode;

    // 文件路径
    public String filePath = "";

    // 文件保存路径
    public String savePath = "";

    // 是否应显示更新
    public boolean updatable;

    // 是否隐藏
    public boolean hidden;

    // 软件的种类
    public DownloadStatus downloadType = DownloadStatus.NORMAL;

    // 软件表中的所在的类型
    public DownloadSource listType = DownloadSource.SOFTBOX_SOFT_LIST;

    public boolean enabled = true;

    public String title = "";

    public String subtitle = "";

    public long updateTime = 0;

    public String author = "";

    public String category = "";

    public String remark = "";

    public String website = "";

    public String permissions = "";

    public String signature = "";

    public String extra= "";

    public static final Creator CREATOR = new SoftItemCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is a contract with SoftItemCreator.readFromParcel; adding, removing or
     * reordering a field must be done in both places, or every later field is read misaligned.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(iconUrl);
        dest.writeString(downloadUrl);
        dest.writeString(md5);
        dest.writeFloat(score);
        dest.writeInt(rank);
        dest.writeLong(size);
        dest.writeString(description);
        dest.writeString(language);
        // Booleans travel as a byte, 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (installed ? 1 : 0));
        dest.writeInt(state);
        dest.writeInt(installedVersionCode);
        dest.writeString(filePath);
        dest.writeString(savePath);
        dest.writeByte((byte) (updatable ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        // Enums are written as ordinals, so reordering the DownloadStatus constants changes how
        // parceled items are read back.
        dest.writeInt(downloadType.ordinal());
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeLong(updateTime);
        dest.writeString(author);
        dest.writeString(category);
        dest.writeString(remark);
        dest.writeString(website);
        dest.writeString(permissions);
        dest.writeString(signature);
        dest.writeString(extra);
        // listType goes last, after extra, and the reader reads it last too.
        dest.writeInt(listType.ordinal());
    }

    @Override
    public int compareTo(Object another) {
        SoftItem anotherObj = (SoftItem) another;
        if (score > anotherObj.score) {
            return -1;
        } else if (score == anotherObj.score) {
            return 0;
        } else {
            return 1;
        }
    }
}
