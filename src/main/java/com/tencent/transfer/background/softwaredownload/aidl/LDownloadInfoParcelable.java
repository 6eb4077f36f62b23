/*
 * Carries a download's url, path and checksum across a Binder call as a Parcelable: writeToParcel
 * flattens the three strings, and LDownloadInfoParcelableCreator rebuilds an instance by reading
 * them back in that same order through the setters.
 */
package com.tencent.transfer.background.softwaredownload.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class LDownloadInfoParcelable implements Parcelable{
    
    private String url, path, checksum;
    public LDownloadInfoParcelable() {
        
    }
    
    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public static final Creator CREATOR = new LDownloadInfoParcelableCreator();

    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order url, path, checksum must match the read order in
        // LDownloadInfoParcelableCreator.readInfo.
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(checksum);
    }

}
