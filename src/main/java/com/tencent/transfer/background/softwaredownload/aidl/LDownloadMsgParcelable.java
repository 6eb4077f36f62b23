package com.tencent.transfer.background.softwaredownload.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel form of a download progress or result message. Fields go out as int, int, long, long,
 * String, String, int, String. LDownloadMsgParcelableCreator reads the same sequence, so a new
 * field must sit at the same position in both.
 */
public class LDownloadMsgParcelable implements Parcelable {
    /**
     * state and errorMessage are sent as 0 and "" unless they are set.
     */
    private int code, state = 0, errorCode;
    private long totalSize, downloadedSize;
    private String packageName, errorMessage ="", extra;

    public LDownloadMsgParcelable() {

    }

    public static final Creator CREATOR = new LDownloadMsgParcelableCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // errorCode is written after the two strings rather than next to code and state, and the
        // reader follows this order.
        dest.writeInt(code);
        dest.writeInt(state);
        dest.writeLong(totalSize);
        dest.writeLong(downloadedSize);
        dest.writeString(packageName);
        dest.writeString(errorMessage);
        dest.writeInt(errorCode);
        dest.writeString(extra);
    }

    /**
     * @param code the code to set
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * @param state the state to set
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * @param totalSize the totalSize to set
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * @param downloadedSize the downloadedSize to set
     */
    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @param extra the extra to set
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
