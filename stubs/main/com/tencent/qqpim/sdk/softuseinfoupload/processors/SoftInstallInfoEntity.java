package com.tencent.qqpim.sdk.softuseinfoupload.processors;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.transfer.background.softwaredownload.download.object.DownloadSource;

/**
 * Stand-in for the maker's other SDK (softuseinfoupload): one pending app install to report,
 * with the fields SoftInstallReportTask reads.
 */
public class SoftInstallInfoEntity implements Parcelable {

    public String packageName = "";
    public String versionName = "";
    public int versionCode = 0;
    public String filePath = "";
    public DownloadSource softSrcType = DownloadSource.OTHER;
    public int recommendType = 0;
    public int installType = 0;
    public String cmsCategoryId = "";
    public String cmsTopicId = "";
    public String businessStream = "";
    public String cloudExt = "";

    public SoftInstallInfoEntity() {
    }

    protected SoftInstallInfoEntity(Parcel in) {
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        filePath = in.readString();
        int src = in.readInt();
        softSrcType = src == -1 ? null : DownloadSource.copyValues()[src];
        recommendType = in.readInt();
        installType = in.readInt();
        cmsCategoryId = in.readString();
        cmsTopicId = in.readString();
        businessStream = in.readString();
        cloudExt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(filePath);
        dest.writeInt(softSrcType == null ? -1 : softSrcType.ordinal());
        dest.writeInt(recommendType);
        dest.writeInt(installType);
        dest.writeString(cmsCategoryId);
        dest.writeString(cmsTopicId);
        dest.writeString(businessStream);
        dest.writeString(cloudExt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoftInstallInfoEntity> CREATOR = new Creator<SoftInstallInfoEntity>() {
        @Override
        public SoftInstallInfoEntity createFromParcel(Parcel in) {
            return new SoftInstallInfoEntity(in);
        }

        @Override
        public SoftInstallInfoEntity[] newArray(int size) {
            return new SoftInstallInfoEntity[size];
        }
    };
}
