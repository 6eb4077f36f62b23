/*
 * Holds one stored usage record and carries it across processes as a Parcelable. The fields are a
 * feature id, lifecycle text, network type, a success value, a fail reason, a time count, a
 * millisecond timestamp, a process value, parameter text and an int array. writeToParcel and the
 * Parcel constructor handle the fields in the same fixed order, so adding or moving a field means
 * changing both. SoftwareUseInfoDao fills the fields from the database, and SoftUseInfoManager
 * reads and merges them.
 */
package com.tencent.softdataupload.store.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class SoftUseInfoEntity implements Parcelable {
    public static final Creator CREATOR = new SoftUseInfoEntityCreator();
    /**
     * Has no setter and is not read from the database, so it stays 0 unless the record comes from
     * a Parcel.
     */
    private int rowId;
    private int featureId;
    private String lifecycle;
    private int netType;
    private int success;
    private int failReason;
    /**
     * A count that SoftUseInfoManager adds to when it merges same-day duplicates, and then uploads
     * as text.
     */
    private int time;
    /**
     * Milliseconds since the epoch. The manager groups these by UTC day and uploads them in
     * seconds.
     */
    private long currentTime;
    private long process;
    private String paramValues;
    /**
     * Has no setter, so it is null unless the record was read from a Parcel.
     */
    private int[] extraInts;

    public SoftUseInfoEntity() {
        this.rowId = 0;
        this.featureId = 0;
        // The text fields start as empty strings rather than null. The database or a Parcel can
        // still put null in them.
        this.lifecycle = "";
        this.netType = 0;
        this.success = 0;
        this.failReason = 0;
        this.time = 0;
        this.currentTime = 0L;
        this.process = 0L;
        this.paramValues = "";
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public int getFeatureId() {
        return this.featureId;
    }

    public void setLifecycle(String lifecycle) {
        this.lifecycle = lifecycle;
    }

    public String getLifecycle() {
        return this.lifecycle;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getNetType() {
        return this.netType;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getSuccess() {
        return this.success;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public int getFailReason() {
        return this.failReason;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return this.time;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public void setProcess(long process) {
        this.process = process;
    }

    public long getProcess() {
        return this.process;
    }

    public void setParamValues(String paramValues) {
        this.paramValues = paramValues;
    }

    public String getParamValues() {
        return this.paramValues;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeInt(this.rowId);
        paramParcel.writeInt(this.featureId);
        paramParcel.writeString(this.lifecycle);
        paramParcel.writeInt(this.netType);
        paramParcel.writeInt(this.success);
        paramParcel.writeInt(this.failReason);
        paramParcel.writeInt(this.time);
        paramParcel.writeLong(this.currentTime);
        paramParcel.writeLong(this.process);
        paramParcel.writeString(this.paramValues);
        // Parcel writes a null array as length -1, and createIntArray turns that back into null,
        // so a missing array survives the round trip.
        paramParcel.writeIntArray(this.extraInts);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any mismatch would shift every
     * value after it.
     */
    protected SoftUseInfoEntity(Parcel paramParcel) {
        this.rowId = paramParcel.readInt();
        this.featureId = paramParcel.readInt();
        this.lifecycle = paramParcel.readString();
        this.netType = paramParcel.readInt();
        this.success = paramParcel.readInt();
        this.failReason = paramParcel.readInt();
        this.time = paramParcel.readInt();
        this.currentTime = paramParcel.readLong();
        this.process = paramParcel.readLong();
        this.paramValues = paramParcel.readString();
        this.extraInts = paramParcel.createIntArray();
    }
}
