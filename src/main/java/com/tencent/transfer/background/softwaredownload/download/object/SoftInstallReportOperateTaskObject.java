/*
 * Bundles an operation type with a SoftInstallInfoEntity so an install-report task can cross
 * processes as a Parcelable. Both fields are final and are set only by the Parcel constructor,
 * which reads them in the order writeToParcel writes them.
 */
package com.tencent.transfer.background.softwaredownload.download.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqpim.sdk.softuseinfoupload.processors.SoftInstallInfoEntity;

/**
 * 数据上报
 */
public class SoftInstallReportOperateTaskObject implements Parcelable {

    /**
     * 操作类型
     */
    private final OperateType operateType;

    /**
     * 数据上报用的apk信息实体
     */
    private final SoftInstallInfoEntity entity;

    public OperateType getOperateType() {
        return operateType;
    }

    public SoftInstallInfoEntity getEntity() {
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The operation type is sent as its ordinal, with -1 meaning null; the reader indexes
        // OperateType.copyValues(), so ADD is 0 and APP_EXIT is 3.
        dest.writeInt(this.operateType == null ? -1 : this.operateType.ordinal());
        dest.writeParcelable(this.entity, flags);
    }

    public static final Creator CREATOR = new SoftInstallReportOperateTaskObjectCreator();

    protected SoftInstallReportOperateTaskObject(Parcel in) {
        int tmpOperateType = in.readInt();
        this.operateType = tmpOperateType == -1 ? null : OperateType.copyValues()[tmpOperateType];
        this.entity = in.readParcelable(SoftInstallInfoEntity.class.getClassLoader());
    }
}
