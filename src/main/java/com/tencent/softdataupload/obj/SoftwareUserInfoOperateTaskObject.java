/*
 * Pairs an operation kind with one usage record so the pair can travel in an Android Parcel.
 * writeToParcel writes the kind's ordinal, using -1 for a null kind, and then the record. The
 * Parcel constructor reads the same two values in the same order, so the write and read code must
 * change together.
 */
package com.tencent.softdataupload.obj;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.softdataupload.store.dao.SoftUseInfoEntity;

public class SoftwareUserInfoOperateTaskObject implements Parcelable {
    public static final Creator CREATOR = new OperateTaskObjectCreator();
    private final SoftUseInfoEntity useInfo;
    private final OperateType operateType;

    public SoftwareUserInfoOperateTaskObject(OperateType operateType, SoftUseInfoEntity softUseInfoEntity) {
        this.operateType = operateType;
        this.useInfo = softUseInfoEntity;
    }

    public SoftUseInfoEntity getUseInfo() {
        return useInfo;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeInt(this.operateType == null ? -1 : this.operateType.ordinal());
        paramParcel.writeParcelable(useInfo, paramInt);
    }

    protected SoftwareUserInfoOperateTaskObject(Parcel paramParcel) {
        int operateTypeInt = paramParcel.readInt();
        // The ordinal indexes the enum array, so the constant order must match between the writer
        // and the reader. For example, UPDATE is written as 2 and read back as copyValues()[2].
        this.operateType = operateTypeInt == -1 ? null : OperateType.copyValues()[operateTypeInt];
        this.useInfo = (SoftUseInfoEntity) paramParcel.readParcelable(SoftUseInfoEntity.class.getClassLoader());
    }
}
