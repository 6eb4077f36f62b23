/*
 * Groups a topic's name, display settings and list of apps on top of the base item fields. These
 * are parcelled after the base fields and read back in that same order.
 */
package com.tencent.transfer.apps.softboxrecommend.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopicInfo extends BaseItemInfo {
	public String topicName; // 专题名称
	public List apps; // 应用列表（List<AppInfo>）
	public int displayStyle = 0;
	public boolean expanded = false; // 是否展开

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(topicName);
		dest.writeInt(displayStyle);
		dest.writeByte(expanded ? (byte) 1 : (byte) 0);
		dest.writeTypedList(apps);
	}

	public TopicInfo() {
	}

	protected TopicInfo(Parcel in) {
		super(in);
		topicName = in.readString();
		displayStyle = in.readInt();
		expanded = in.readByte() != 0;
		// The apps list is rebuilt with AppInfo.CREATOR from this package, so each element is read
		// back using that class's parcel layout.
		apps = in.createTypedArrayList(AppInfo.CREATOR);
	}

	public static final Parcelable.Creator CREATOR = new TopicInfoCreator();
}
