/*
 * Mutable value object for one usage-statistics record. It is filled through setters before being
 * saved, or from a database row when read back. It holds no logic: every getter returns the last
 * value set, or the default. Setters store null strings as given, so the "" defaults hold only
 * until a setter replaces them.
 */
package com.tencent.transfer.services.softuseinfo;

/**
 * One row of software_use_info. The mapping to columns is in SoftUseInfoDao. Strings default to ""
 * and numbers to 0.
 */
public class SoftUseInfoEntity {
    /**
     * the record Id in local db
     */
    private int rowId = 0;

    /**
     * Stored in feature_id. The DAO looks up and updates rows by this value.
     */
    private int featureId = 0;
    private String locale = "";
    private int netType = 0;
    /**
     * Holds the type argument given to SoftUseInfoUploadManager.buildEntity.
     */
    private int succ = 0;
    private int failReason = 0;
    private int time = 0;
    /**
     * Unlike time, currentTime is a long, so it can hold values beyond the int range.
     */
    private long currentTime = 0;

    /**
     * Declared long, but the DAO reads the process column back as an int.
     */
    private long process = 0;
    private String paramValues = "";
    private int extraIntKey = 0;
    private String extraCharKey = "";

    /**
     * Every field keeps its default here, so an entity can be built first and then filled by
     * setters in any order.
     */
    public SoftUseInfoEntity() {

    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public int getFeatureId() {
        return this.featureId;
    }

    public void setLocale(String locake) {
        this.locale = locake;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getNetType() {
        return this.netType;
    }

    public void setSucc(int succ) {
        this.succ = succ;
    }

    public int getSucc() {
        return this.succ;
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

    /**
     * The value is stored as given; the entity never reads the clock itself.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    /**
     * Only set when reading from the database. Inserts never write it, because SQLite assigns _id.
     */
    public void setRowId(int id) {
        this.rowId = id;
    }

    /**
     * Returns 0 until setRowId is called. SQLite row ids start at 1, so 0 marks an entity that was
     * not read from the database.
     */
    public int getRowId() {
        return this.rowId;
    }

    public void setProcess(long process) {
        this.process = process;
    }

    public long getProcess() {
        return this.process;
    }

    public void setParamValues(String paramValue) {
        this.paramValues = paramValue;
    }

    public String getParamValues() {
        return this.paramValues;
    }

    public int getExtraIntKey() {
        return extraIntKey;
    }

    public String getExtraCharKey() {
        return extraCharKey;
    }

    public void setExtraIntKey(int extraIntKey) {
        this.extraIntKey = extraIntKey;
    }

    public void setExtraCharKey(String extraCharKey) {
        this.extraCharKey = extraCharKey;
    }
}
