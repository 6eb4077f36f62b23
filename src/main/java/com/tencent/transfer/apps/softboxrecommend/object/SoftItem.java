/*
 * Describes a downloadable app in the soft-box list and flattens it into a Parcel. This class has
 * no Parcel constructor, so SoftItemCreator rebuilds an item by reading the same fields in the
 * same order. Sorting a list of items uses compareTo, which orders by rating alone.
 */
package com.tencent.transfer.apps.softboxrecommend.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.transfer.background.softwaredownload.download.object.DownloadSource;
import com.tencent.transfer.background.softwaredownload.download.object.DownloadStatus;

import java.util.List;

public class SoftItem implements Parcelable, Comparable {
	public String packageName = ""; // 包名
	public String name = ""; // 应用名称
	public int versionCode; // 版本号
	public String versionName = ""; // 版本名称
	public String iconUrl = ""; // 图标URL
	public String downloadUrl = ""; // 下载地址
	public float rating; // 评分
	public int downloadCount; // 下载次数
	public long fileSize; // 文件大小（字节数）
	public String md5 = ""; // 文件MD5
	public String apkPath = ""; // APK路径

	public boolean selected; // 是否选择
	public boolean installed; // 是否已安装
	public int priority; // 优先级
	public int sortOrder; // 排序顺序
	public String description = ""; // 应用描述
	public String summary = ""; // 应用简介
	public boolean hasUpdate; // 是否有更新
	public boolean isNew; // 是否新应用
	public DownloadStatus downloadMode = DownloadStatus.NORMAL; // 下载模式
	public DownloadSource source = DownloadSource.SOFTBOX_SOFT_LIST; // 下载来源
	public boolean enabled = true; // 是否启用

	public String category = ""; // 分类
	public String author = ""; // 开发者名称
	public long updateTime = 0; // 更新时间戳
	public String screenshotUrl = ""; // 截图URL
	public String tagLine = ""; // 标签行
	public String developer = ""; // 开发者团队/公司
	public String changelog = ""; // 更新内容描述
	public String permissions = ""; // 权限列表
	public String reportId = ""; // 上报ID
	public String extraInfo = ""; // 额外信息
	public List tags; // 标签列表（List<String>）

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence must match SoftItemCreator.readSoftItem field for field, and booleans go
		// out as single bytes of 1 or 0. updateTime, downloadMode and source are not written, so
		// an item read back keeps the values set in their field initializers.
		dest.writeString(packageName);
		dest.writeString(name);
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeString(iconUrl);
		dest.writeString(downloadUrl);
		dest.writeFloat(rating);
		dest.writeInt(downloadCount);
		dest.writeLong(fileSize);
		dest.writeString(md5);
		dest.writeString(apkPath);
		dest.writeByte(selected ? (byte) 1 : (byte) 0);
		dest.writeByte(installed ? (byte) 1 : (byte) 0);
		dest.writeInt(priority);
		dest.writeInt(sortOrder);
		dest.writeString(description);
		dest.writeString(summary);
		dest.writeByte(hasUpdate ? (byte) 1 : (byte) 0);
		dest.writeByte(isNew ? (byte) 1 : (byte) 0);
		dest.writeByte(enabled ? (byte) 1 : (byte) 0);

		dest.writeString(category);
		dest.writeString(author);
		dest.writeString(screenshotUrl);
		dest.writeString(tagLine);
		dest.writeString(developer);
		dest.writeString(changelog);
		dest.writeString(permissions);
		dest.writeString(reportId);
		dest.writeString(extraInfo);
		dest.writeStringList(tags);
	}

	public static final Parcelable.Creator CREATOR = new SoftItemCreator();

	/**
	 * 按评分从高到低比较
	 */
	@Override
	public int compareTo(Object another) {
		// The cast is unchecked, so passing anything other than a SoftItem throws
		// ClassCastException.
		SoftItem item = (SoftItem) another;

		// Higher rating comes first: 4.5 against 3.0 gives -1, so an ascending sort puts the 4.5
		// item ahead. Equal ratings give 0. If either rating is NaN, both tests fail and the
		// result is 1.
		if (rating > item.rating) {
			return -1;
		} else if (rating == item.rating) {
			return 0;
		} else {
			return 1;
		}
	}
}
