/*
 * Rebuilds LDownloadInfoParcelable objects from a Parcel for Android's Parcelable machinery;
 * createFromParcel and newArray delegate to the typed helpers readInfo and newInfoArray.
 */
package com.tencent.transfer.background.softwaredownload.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LDownloadInfoParcelable对象的创建类
 */
final class LDownloadInfoParcelableCreator implements Parcelable.Creator {
    public LDownloadInfoParcelable readInfo(Parcel in) {
        LDownloadInfoParcelable info = new LDownloadInfoParcelable();
        // Reads url, path and checksum in the order writeToParcel wrote them; swapping any two
        // would put values into the wrong fields.
        info.setUrl(in.readString());
        info.setPath(in.readString());
        info.setChecksum(in.readString());
        return info;
    }

    public LDownloadInfoParcelable[] newInfoArray(int size) {
        return new LDownloadInfoParcelable[size];
    }


    @Override
    public Object[] newArray(int size) {
        return newInfoArray(size);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readInfo(source);
    }
}
