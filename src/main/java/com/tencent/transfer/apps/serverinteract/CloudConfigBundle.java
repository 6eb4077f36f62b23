/*
 * Holder for the new-phone cloud configuration: the entry's start and valid-end times, plus the
 * NotifyConfig list parsed from the command title, or null.
 */
package com.tencent.transfer.apps.serverinteract;

import java.util.List;

public final class CloudConfigBundle {
    private long time;
    private long validEndTime;
    private List hostConfigs;

    public void setTime(long l) {
        time = l;
    }

    public long getTime() {
        return time;
    }

    public void setValidEndTime(long l) {
        this.validEndTime = l;
    }

    public long getValidEndTime() {
        return validEndTime;
    }

    public void setHostConfigs(List list) {
        this.hostConfigs = list;
    }

    public List getHostConfigs() {
        return hostConfigs;
    }

}
