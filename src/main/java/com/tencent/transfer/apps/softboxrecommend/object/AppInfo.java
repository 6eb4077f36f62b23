/*
 * Holds one recommended app's details on top of the shared item fields and moves it through a
 * Parcel. writeToParcel first lets BaseItemInfo write its fields, then appends this class's
 * fields. The Parcel constructor calls super(in) and reads this class's fields back in the same
 * sequence. Equality and hashing depend only on packageName.
 */
package com.tencent.transfer.apps.softboxrecommend.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppInfo extends BaseItemInfo {
	public String packageName; // 包名
	public String versionName; // 版本名称
	public String iconUrl; // 图标URL
	public List screenshots; // 截图列表（List<String>）
	public String description; // 应用描述
	public String category; // 分类
	public String developer; // 开发者
	public long fileSize; // 文件大小（字节数）
	public int versionCode; // 版本号
	public float rating; // 评分
	public String updateTime; // 更新时间戳
	public String md5;
	public String apkUrl;
	public String changelog;
	public String author;
	public List tags; // 标签列表（List<String>）

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(packageName);
		dest.writeString(versionName);
		dest.writeString(iconUrl);
		dest.writeStringList(screenshots);
		dest.writeString(description);
		dest.writeString(category);
		dest.writeString(developer);
		dest.writeLong(fileSize);
		dest.writeInt(versionCode);
		dest.writeFloat(rating);
		dest.writeString(updateTime);
		dest.writeString(md5);
		dest.writeString(apkUrl);
		dest.writeString(changelog);
		dest.writeString(author);
		// The checked flag is written a second time here, after the base class's copy. The Parcel
		// constructor reads a byte at the same point back into checked, so both sides must keep
		// this byte between author and tags.
		dest.writeByte(checked ? (byte) 1 : (byte) 0);
		dest.writeStringList(tags);
	}

	public AppInfo() {
	}

	protected AppInfo(Parcel in) {
		super(in);
		packageName = in.readString();
		versionName = in.readString();
		iconUrl = in.readString();
		screenshots = in.createStringArrayList();
		description = in.readString();
		category = in.readString();
		developer = in.readString();
		fileSize = in.readLong();
		versionCode = in.readInt();
		rating = in.readFloat();
		updateTime = in.readString();
		md5 = in.readString();
		apkUrl = in.readString();
		changelog = in.readString();
		author = in.readString();
		// A boolean counts as true only when its byte equals 1, which matches the 1 or 0 the
		// writer emits.
		checked = in.readByte() == 1;
		tags = in.createStringArrayList();
	}

	public static final Parcelable.Creator CREATOR = new AppInfoCreator();

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}

		if (other instanceof AppInfo) {
			AppInfo otherApp = (AppInfo) other;
			// If either package name is null, the items are unequal unless they are the same
			// reference. hashCode returns 0 for a null name, which stays consistent with this.
			if (packageName != null && otherApp.packageName != null) {
				return packageName.equals(otherApp.packageName);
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
}
