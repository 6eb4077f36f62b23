/*
 * One host's notification and dialog switches, as filled by parseHostList.
 */
package com.tencent.transfer.apps.serverinteract;

public final class NotifyConfig {
    public String host = "";
    public boolean notificationEnabled = true;
    public boolean dialogEnabled = false;
}
