/*
 * Holds the display fields shared by recommendation list items and writes them to a Parcel in a
 * fixed order that the Parcel constructor reads back. Subclasses call super first and append their
 * own fields after these.
 */
package com.tencent.transfer.apps.softboxrecommend.object;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseItemInfo implements Parcelable {
	public String title;
	public String subtitle;
	public String imageUrl;
	public String jumpUrl;
	public String reportId;
	/**
	 * The value 3 applies only to objects made with the no-arg constructor, because the Parcel
	 * constructor overwrites it.
	 */
	public int viewType = 3;
	public int position;
	public boolean checked;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(imageUrl);
		dest.writeString(jumpUrl);
		dest.writeString(reportId);
		dest.writeInt(viewType);
		dest.writeInt(position);
		dest.writeByte(checked ? (byte) 1 : (byte) 0);
	}

	public BaseItemInfo() {
	}

	protected BaseItemInfo(Parcel in) {
		title = in.readString();
		subtitle = in.readString();
		imageUrl = in.readString();
		jumpUrl = in.readString();
		reportId = in.readString();
		viewType = in.readInt();
		position = in.readInt();
		checked = in.readByte() == 1;
	}

	public static final Parcelable.Creator CREATOR = new BaseItemInfoCreator();
}
