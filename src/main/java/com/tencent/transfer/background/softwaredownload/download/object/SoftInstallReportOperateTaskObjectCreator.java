/*
 * Rebuilding is delegated to SoftInstallReportOperateTaskObject's Parcel constructor, whose reads
 * must follow the order of its writeToParcel. newArray only allocates a typed array of the
 * requested size, with every element null.
 */
package com.tencent.transfer.background.softwaredownload.download.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SoftInstallReportOperateTaskObject from the parcel its writeToParcel wrote.
 */
final class SoftInstallReportOperateTaskObjectCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new SoftInstallReportOperateTaskObject(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new SoftInstallReportOperateTaskObject[size];
    }
}
