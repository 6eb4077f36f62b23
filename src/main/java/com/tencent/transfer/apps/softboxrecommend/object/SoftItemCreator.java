/*
 * Rebuilds SoftItem objects from a Parcel for Android's Parcelable machinery. createFromParcel
 * delegates to readSoftItem, and newArray supplies typed arrays.
 */
package com.tencent.transfer.apps.softboxrecommend.object;

import android.os.Parcel;
import android.os.Parcelable.Creator;

final class SoftItemCreator implements Creator {

	/**
	 * Starts from a default SoftItem and overwrites each written field in the exact order
	 * SoftItem.writeToParcel used. Reading one value out of place shifts every later read onto the
	 * wrong data. Fields that were never written keep their initializer values.
	 */
	public SoftItem readSoftItem(Parcel parcel) {
		SoftItem item = new SoftItem();
		item.packageName = parcel.readString();
		item.name = parcel.readString();
		item.versionCode = parcel.readInt();
		item.versionName = parcel.readString();
		item.iconUrl = parcel.readString();
		item.downloadUrl = parcel.readString();
		item.rating = parcel.readFloat();
		item.downloadCount = parcel.readInt();
		item.fileSize = parcel.readLong();
		item.md5 = parcel.readString();
		item.apkPath = parcel.readString();
		// A boolean is true only when its byte equals 1, which matches the 1 or 0 the writer
		// emits.
		item.selected = (parcel.readByte() == 1);
		item.installed = (parcel.readByte() == 1);
		item.priority = parcel.readInt();
		item.sortOrder = parcel.readInt();
		item.description = parcel.readString();
		item.summary = parcel.readString();
		item.hasUpdate = (parcel.readByte() == 1);
		item.isNew = (parcel.readByte() == 1);
		item.enabled = (parcel.readByte() == 1);

		item.category = parcel.readString();
		item.author = parcel.readString();
		item.screenshotUrl = parcel.readString();
		item.tagLine = parcel.readString();
		item.developer = parcel.readString();
		item.changelog = parcel.readString();
		item.permissions = parcel.readString();
		item.reportId = parcel.readString();
		item.extraInfo = parcel.readString();
		item.tags = parcel.createStringArrayList();
		return item;
	}

	@Override
	public SoftItem createFromParcel(Parcel source) {

		return readSoftItem(source);
	}

	@Override
	public SoftItem[] newArray(int size) {
		return new SoftItem[size];
	}

}
