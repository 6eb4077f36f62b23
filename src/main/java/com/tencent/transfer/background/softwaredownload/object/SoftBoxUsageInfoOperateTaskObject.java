/*
 * Carries an operation type and a usage-info entity across a Parcel, writing the type as its
 * ordinal followed by the entity.
 */
package com.tencent.transfer.background.softwaredownload.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqpim.sdk.softuseinfoupload.processors.SoftBoxUsageInfoEntity;

public class SoftBoxUsageInfoOperateTaskObject implements Parcelable {

    public static final Creator CREATOR = new SoftBoxUsageInfoOperateTaskObjectCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    private final SoftBoxOperateType operateType;

    private final SoftBoxUsageInfoEntity usageInfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1, which the Parcel constructor maps back to null.
        dest.writeInt(this.operateType == null ? -1 : this.operateType.ordinal());
        dest.writeParcelable(this.usageInfo, flags);
    }

    /**
     * Reads in the same order writeToParcel wrote: the ordinal first, then the entity.
     */
    protected SoftBoxUsageInfoOperateTaskObject(Parcel in) {
        int tmpOperateType = in.readInt();
        this.operateType = tmpOperateType == -1 ? null : SoftBoxOperateType.copyValues()[tmpOperateType];
        this.usageInfo = in.readParcelable(SoftBoxUsageInfoEntity.class.getClassLoader());
    }

}
