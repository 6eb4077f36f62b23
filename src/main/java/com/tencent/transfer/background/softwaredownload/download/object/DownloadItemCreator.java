/*
 * createFromParcel passes the parcel to DownloadItem's Parcel constructor, which must read in the
 * same order writeToParcel wrote. newArray returns an array of nulls of that size.
 */
package com.tencent.transfer.background.softwaredownload.download.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DownloadItem from the parcel its writeToParcel wrote.
 */
final class DownloadItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new DownloadItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new DownloadItem[size];
    }
}
