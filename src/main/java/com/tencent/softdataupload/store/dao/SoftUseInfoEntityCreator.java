package com.tencent.softdataupload.store.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SoftUseInfoEntity through its Parcel constructor.
 */
final class SoftUseInfoEntityCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel in) {
        return new SoftUseInfoEntity(in);
    }

    public Object[] newArray(int size) {
        return new SoftUseInfoEntity[size];
    }
}
