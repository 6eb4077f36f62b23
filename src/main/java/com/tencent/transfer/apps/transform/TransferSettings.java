/*
 * Collects device and release values through two setters so that the engine setup can read them
 * back through plain getters. It only stores and returns values, with no checks. Every field
 * starts as an empty string or zero, so anything never set reads back as that default.
 */
package com.tencent.transfer.apps.transform;

/**
 * Device and release data for the transfer engine's configuration (TransferManager.init reads it
 * as the engine config's location, group and info parts). The group part is never set and stays
 * "", 0, 0.
 */
public class TransferSettings {
    private String locationName = "";
    private String locationAddress = "";
    private String locationPort = "";
    private String locationType = "";
    private String groupId = "";
    private short groupName = 0;
    private int groupType = 0;
    private String infoId = "";
    private long infoName = 0;
    private int infoVersion = 0;
    private String infoType = "";

    /**
     * Stores imsi, imei, manufacturer and model, in that order, into the name, address, port and
     * type location fields. The values are stored exactly as given, so a null argument replaces
     * the empty default with null.
     */
    public void setDeviceInfo(String imsi, String imei, String manufacturer, String model) {
        locationName = imsi;
        locationAddress = imei;
        locationPort = manufacturer;
        locationType = model;
    }

    /**
     * targetId becomes the engine's description, which it uses as the sync key.
     */
    public void setReleaseInfo(String appKey, long channelId, int releaseVersion, String targetId) {
        infoId = appKey;
        infoName = channelId;
        infoVersion = releaseVersion;
        infoType = targetId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getLocationPort() {
        return locationPort;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Always returns 0, because no method of this class writes groupName.
     */
    public short getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getInfoId() {
        return infoId;
    }

    public long getInfoName() {
        return infoName;
    }

    public int getInfoVersion() {
        return infoVersion;
    }

    public String getInfoType() {
        return infoType;
    }
}
