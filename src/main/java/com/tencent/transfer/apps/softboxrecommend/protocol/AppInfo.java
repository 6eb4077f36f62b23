/*
 * Carries an app's metadata, including an optional icon image and a map of extra values, and moves
 * it through a Parcel. writeToParcel writes every field in a fixed order, and the Parcel
 * constructor reads them back in the same order. Equality and hashing use the package name only,
 * while compareTo ranks by rating alone.
 */
package com.tencent.transfer.apps.softboxrecommend.protocol;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class AppInfo implements Parcelable, Comparable {
	private String packageName = ""; // 包名
	private String versionName = ""; // 版本名称
	private Drawable icon; // 应用图标
	private String title = ""; // 应用标题/名称
	private String summary = ""; // 简短描述
	private String downloadUrl = ""; // 下载链接
	private int versionCode; // 版本号
	private String sizeText = ""; // 格式化后的大小文本
	private float rating; // 评分
	private boolean installed; // 是否已安装
	private long downloadCount; // 下载次数
	/**
	 * This map is written with writeSerializable, so every key and value put in it has to be
	 * Serializable for parcelling to succeed.
	 */
	private HashMap extras; // 额外字段
	private boolean hasUpdate; // 是否有更新
	private String category = ""; // 分类
	private String author = ""; // 开发者名称
	private String description = ""; // 详细描述
	private int status = 0; // 状态
	public String label = ""; // 应用标签/标签行
	public int minSdk; // 最小 SDK 版本
	public int maxSdk; // 最大 SDK 版本
	private boolean isFree = false; // 是否免费
	private boolean isRecommended = false; // 是否推荐
	public String md5 = ""; // APK MD5
	public String apkPath = ""; // APK 本地路径
	public List screenshots; // 截图列表（List<String>）

	public String getPackageName() {
		return packageName;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}

		if (other instanceof AppInfo) {
			AppInfo otherApp = (AppInfo) other;
			// Returns false when the other app has no package name. Otherwise the result is a
			// plain string comparison of the two names, and hashCode is taken from the same name.
			if (otherApp.getPackageName() != null) {
				return packageName.equals(otherApp.getPackageName());
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		if (null != packageName) {
			return packageName.hashCode();
		}

		return 0;
	}

	/**
	 * 按评分从高到低比较
	 */
	@Override
	public int compareTo(Object another) {
		AppInfo appInfo = (AppInfo) another;
		// Higher rating comes first: 4.0 against 2.5 gives -1, and equal ratings give 0. A NaN
		// rating on either side falls through to 1.
		if (rating > appInfo.rating) {
			return -1;
		} else if (rating == appInfo.rating) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(versionName);
		// The icon travels as a flag int, followed by its Bitmap only when the flag is 1. The flag
		// is 0 when there is no icon or the drawable's bitmap is null. It is also 0 when the
		// drawable is not a BitmapDrawable: the cast fails, the exception is caught, and no bitmap
		// is written.
		if (icon != null) {
			try {
				BitmapDrawable bd = (BitmapDrawable) icon;
				if (bd == null || bd.getBitmap() == null) {
					dest.writeInt(0);
				} else {
					Bitmap bp = bd.getBitmap();
					dest.writeInt(1);
					dest.writeParcelable(bp, flags);
				}
			} catch (Exception e) {
				dest.writeInt(0);
			}
		} else {
			dest.writeInt(0);
		}
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(downloadUrl);
		dest.writeInt(versionCode);
		dest.writeString(sizeText);
		dest.writeFloat(rating);
		dest.writeByte((byte) (installed ? 1 : 0));
		dest.writeLong(downloadCount);
		dest.writeSerializable(extras);
		dest.writeByte((byte) (hasUpdate ? 1 : 0));
		dest.writeString(category);
		dest.writeString(author);
		dest.writeString(description);
		dest.writeInt(status);
		dest.writeString(label);
		dest.writeInt(minSdk);
		dest.writeInt(maxSdk);
		dest.writeByte((byte) (isFree ? 1 : 0));
		dest.writeByte((byte) (isRecommended ? 1 : 0));
		dest.writeString(md5);
		dest.writeString(apkPath);
		dest.writeStringList(screenshots);
	}

	public static final Parcelable.Creator CREATOR = new AppInfoCreator();

	public AppInfo() {
	}

	protected AppInfo(Parcel in) {
		packageName = in.readString();
		versionName = in.readString();
		// Reads the bitmap only when the writer set the flag, which keeps both sides aligned. With
		// a flag of 0 the icon field stays null.
		if (in.readInt() != 0) {
			Bitmap bitmap = in.readParcelable(getClass().getClassLoader());
			icon = new BitmapDrawable(bitmap);
		}
		title = in.readString();
		summary = in.readString();
		downloadUrl = in.readString();
		versionCode = in.readInt();
		sizeText = in.readString();
		rating = in.readFloat();
		installed = in.readByte() != 0;
		downloadCount = in.readLong();
		extras = (HashMap) in.readSerializable();
		hasUpdate = in.readByte() != 0;
		category = in.readString();
		author = in.readString();
		description = in.readString();
		status = in.readInt();
		label = in.readString();
		minSdk = in.readInt();
		maxSdk = in.readInt();
		isFree = in.readByte() != 0;
		isRecommended = in.readByte() != 0;
		md5 = in.readString();
		apkPath = in.readString();
		screenshots = in.createStringArrayList();
	}
}
