/*
 * Rebuilds a SoftItem from a Parcel by reading its fields in the order SoftItem.writeToParcel
 * writes them, and supplies SoftItem arrays for the Parcelable framework.
 */
package com.tencent.transfer.background.softwaredownload.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.transfer.background.softwaredownload.download.object.DownloadStatus;
import com.tencent.transfer.background.softwaredownload.download.object.DownloadSource;

final class SoftItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        // Delegates to the typed readFromParcel, which returns a SoftItem without needing a cast.
        return readFromParcel(source);
    }

    public SoftItem readFromParcel(Parcel source) {
        // Starts from a new SoftItem, so every field is overwritten by the parcel value; a string
        // written as null comes back null rather than the empty default.
        SoftItem ret = new SoftItem();
        ret.name = source.readString();
        ret.packageName = source.readString();
        ret.versionCode = source.readInt();
        ret.versionName = source.readString();
        ret.iconUrl = source.readString();
        ret.downloadUrl = source.readString();
        ret.md5 = source.readString();
        ret.score = source.readFloat();
        ret.rank = source.readInt();
        ret.size = source.readLong();
        ret.description = source.readString();
        ret.language = source.readString();
        // Only a byte of exactly 1 reads as true, matching the 1/0 encoding on the writer side.
        ret.selected = source.readByte() == 1 ? true : false;
        ret.installed = source.readByte() == 1 ? true : false;
        ret.state = source.readInt();
        ret.installedVersionCode = source.readInt();
        ret.filePath = source.readString();
        ret.savePath = source.readString();
        ret.updatable = source.readByte() == 1 ? true : false;
        ret.hidden = source.readByte() == 1 ? true : false;
        // An ordinal that is out of range for DownloadStatus throws here. It does not fall back to
        // NORMAL.
        ret.downloadType = DownloadStatus.copyValues()[source.readInt()];
        ret.enabled = source.readByte() == 1 ? true : false;
        ret.title = source.readString();
        ret.subtitle = source.readString();
        ret.updateTime = source.readLong();
        ret.author = source.readString();
        ret.category = source.readString();
        ret.remark = source.readString();
        ret.website = source.readString();
        ret.permissions = source.readString();
        ret.signature = source.readString();
        ret.extra = source.readString();
        // listType is mapped from its ordinal the same way as downloadType, and it is the last
        // value read.
        ret.listType = DownloadSource.copyValues()[source.readInt()];

        return ret;
    }

    @Override
    public Object[] newArray(int size) {
        // Both array methods return a SoftItem[] of the requested length with every slot null.
        return newSoftItemArray(size);
    }

    public SoftItem[] newSoftItemArray(int size) {
        return new SoftItem[size];
    }
}
