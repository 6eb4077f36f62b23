/*
 * Holds the session configuration as mutable fields with plain getters and setters. The service
 * passes one instance by reference to every handler. When PackageHeaderFactory builds a header,
 * the session id becomes the serial and the token becomes the name, so changes made after
 * setSettings show up in the next packet built. Fields that are never set stay null or zero, and
 * such headers then carry null values.
 */
package com.tencent.transfer.services.protocolsrv;

import com.tencent.wscl.util.Logger;

public class ProtocolSettings {
    private String sessionId;
    private String deviceId;
    private short flags;
    private String userName;
    private String serverName;
    private int retryCount;
    private int timeout;
    private long timestamp;
    private int syncType;
    private String token;
    private String serverHost;
    private int pageSize;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setToken(String token) {
        this.token = token;
    }

     public void setFlags(short flags) {
        this.flags = flags;
     }

     public short getFlags() {
          return flags;
     }

     public void setRetryCount(int retryCount) {
          this.retryCount = retryCount;
     }

     public int getRetryCount() {
          return retryCount;
     }

     public void setTimeout(int timeout) {
         this.timeout = timeout;
     }

     public int getTimeout() {
         return timeout;
     }

    public void setSyncType(int syncType) {
        // Each call is logged with its value, and the service logs the stored value again when it
        // builds a type 112 packet, so the two logs can be matched.
        Logger.info("ProtocolSettingObj", "syncType = " + syncType);
        this.syncType = syncType;
    }

    public int getSyncType() {
        return syncType;
    }

     public String getToken() {
          return this.token;
     }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
