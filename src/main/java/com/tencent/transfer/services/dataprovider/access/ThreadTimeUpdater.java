/*
 * Callback interface with one no-argument method, updateAllThreadTime.
 */
package com.tencent.transfer.services.dataprovider.access;

public interface ThreadTimeUpdater {
    
    public void updateAllThreadTime();

}
