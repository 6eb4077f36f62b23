/*
 * Delegates to TopicInfo's Parcel constructor, which must consume values in the same order
 * writeToParcel produced them. newArray just allocates an array of nulls of the given size.
 */
package com.tencent.transfer.apps.softboxrecommend.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TopicInfo from the parcel its writeToParcel wrote.
 */
final class TopicInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new TopicInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new TopicInfo[size];
    }
}
