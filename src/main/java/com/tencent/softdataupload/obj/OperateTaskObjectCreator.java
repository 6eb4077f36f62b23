/*
 * Parcelable.Creator for SoftwareUserInfoOperateTaskObject. newArray returns a typed array whose
 * slots are all null.
 */
package com.tencent.softdataupload.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SoftwareUserInfoOperateTaskObject through its Parcel constructor.
 */
final class OperateTaskObjectCreator implements Parcelable.Creator {

    /**
     * The constructor must read the Parcel in the same order the object wrote it.
     */
    public Object createFromParcel(Parcel in) {
        return new SoftwareUserInfoOperateTaskObject(in);
    }

    public Object[] newArray(int size) {
        return new SoftwareUserInfoOperateTaskObject[size];
    }
}
