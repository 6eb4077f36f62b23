/*
 * createFromParcel delegates to the BaseItemInfo constructor that takes a Parcel, which must read
 * in the order writeToParcel wrote. newArray returns an empty typed array.
 */
package com.tencent.transfer.apps.softboxrecommend.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BaseItemInfo from the parcel its writeToParcel wrote.
 */
final class BaseItemInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new BaseItemInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new BaseItemInfo[size];
    }
}
