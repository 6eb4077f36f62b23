/*
 * Rebuilds LDownloadMsgParcelable objects from a Parcel by reading each field back through its
 * setter; the generic Creator methods delegate to the typed helpers readMsg and newMsgArray.
 */
package com.tencent.transfer.background.softwaredownload.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class LDownloadMsgParcelableCreator implements Parcelable.Creator {

    public LDownloadMsgParcelable readMsg(Parcel in) {
        LDownloadMsgParcelable msg = new LDownloadMsgParcelable();
        // Reads follow LDownloadMsgParcelable.writeToParcel exactly: int, int, long, long, string,
        // string, int, string; a mismatch in type or order misaligns every later field.
        msg.setCode(in.readInt());
        msg.setState(in.readInt());
        msg.setTotalSize(in.readLong());
        msg.setDownloadedSize(in.readLong());
        msg.setPackageName(in.readString());
        msg.setErrorMessage(in.readString());
        msg.setErrorCode(in.readInt());
        msg.setExtra(in.readString());
        return msg;
    }

    public LDownloadMsgParcelable[] newMsgArray(int size) {
        return new LDownloadMsgParcelable[size];
    }

    @Override
    public Object[] newArray(int size) {
        return newMsgArray(size);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readMsg(source);
    }
}
