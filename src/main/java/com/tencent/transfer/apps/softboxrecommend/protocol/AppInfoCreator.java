/*
 * Rebuilding is left entirely to this package's AppInfo Parcel constructor, which has to match
 * writeToParcel's field order. newArray allocates an AppInfo array of the requested size.
 */
package com.tencent.transfer.apps.softboxrecommend.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a AppInfo from the parcel its writeToParcel wrote.
 */
final class AppInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new AppInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppInfo[size];
    }
}
