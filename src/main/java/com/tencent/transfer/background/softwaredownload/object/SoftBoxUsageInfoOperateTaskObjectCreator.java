/*
 * Both methods delegate to SoftBoxUsageInfoOperateTaskObject. The Parcel constructor must read
 * values in writeToParcel's order, and newArray allocates a typed array of nulls.
 */
package com.tencent.transfer.background.softwaredownload.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SoftBoxUsageInfoOperateTaskObject from the parcel its writeToParcel wrote.
 */
final class SoftBoxUsageInfoOperateTaskObjectCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new SoftBoxUsageInfoOperateTaskObject(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new SoftBoxUsageInfoOperateTaskObject[size];
    }
}
