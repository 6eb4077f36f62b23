package com.tencent.qqpim.sdk.softuseinfoupload.processors;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the maker's other SDK (softuseinfoupload): the soft-box usage record that
 * SoftBoxUsageInfoOperateTaskObject carries through a Parcel. The tree reads none of its fields,
 * so it carries none.
 */
public class SoftBoxUsageInfoEntity implements Parcelable {

    public SoftBoxUsageInfoEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoftBoxUsageInfoEntity> CREATOR = new Creator<SoftBoxUsageInfoEntity>() {
        @Override
        public SoftBoxUsageInfoEntity createFromParcel(Parcel in) {
            return new SoftBoxUsageInfoEntity();
        }

        @Override
        public SoftBoxUsageInfoEntity[] newArray(int size) {
            return new SoftBoxUsageInfoEntity[size];
        }
    };
}
