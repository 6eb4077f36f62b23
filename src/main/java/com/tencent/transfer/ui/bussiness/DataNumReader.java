/*
 * Runs on a background thread for DataCountLogic. After a half-second pause it makes sure the
 * owner has a DataNumManager wired to the owner's listener, then sends message 11 with a map of
 * counts. The first run queries five counts into the owner's dataCache under keys 1 to 5, and
 * later runs resend that cache without querying again. Each message carries a new HashMap copy,
 * not the owner's cache itself.
 */
package com.tencent.transfer.ui.bussiness;

import com.tencent.transfer.apps.datacount.DataNumManager;
import com.tencent.transfer.apps.datacount.DataNumObject;
import com.tencent.wscl.util.Logger;

import java.util.HashMap;
import java.util.Map;

class DataNumReader implements Runnable
{
    final DataCountLogic owner;

    DataNumReader(DataCountLogic logic)
    {
        this.owner = logic;
    }

    @Override
    public void run()
    {
        Logger.debug("ReadDataNumLogic", "getMediaData() call");
        try
        {
            // An interrupt during the pause is printed and the read still goes ahead.
            Thread.sleep(500L);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
        if (this.owner.dataManager == null)
        {
            this.owner.dataManager = new DataNumManager(this.owner.context);
            this.owner.dataManager.setListener(this.owner.listener);
        }
        if (this.owner.dataCache != null)
        {
            Logger.debug("ReadDataNumLogic", "getMediaData() map != null map size = " + this.owner.dataCache.size());
            // Sends a copy so that receivers never hold the owner's live cache.
            Map map = new HashMap();
            if (this.owner.dataCache != null)
            {
                map.putAll(this.owner.dataCache);
            }
            this.owner.sendMessage(11, map);
        }
        else
        {
            // The cache is created before the queries, so if one throws, this and later runs keep
            // only the counts stored before the failure and never query again.
            this.owner.dataCache = new HashMap();
            try
            {
                DataNumObject firstData = this.owner.dataManager.getFirstCount();
                if (this.owner.dataCache != null)
                {
                    this.owner.dataCache.put(1, firstData);
                }
                DataNumObject secondData = this.owner.dataManager.getSecondCount();
                if (this.owner.dataCache != null)
                {
                    this.owner.dataCache.put(2, secondData);
                }
                DataNumObject thirdData = this.owner.dataManager.getThirdCount();
                if (this.owner.dataCache != null)
                {
                    this.owner.dataCache.put(3, thirdData);
                }
                DataNumObject fourthData = this.owner.dataManager.getFourthCount();
                if (this.owner.dataCache != null)
                {
                    this.owner.dataCache.put(4, fourthData);
                }
                DataNumObject fifthData = this.owner.dataManager.getFifthCount();
                if (this.owner.dataCache != null)
                {
                    this.owner.dataCache.put(5, fifthData);
                }
                Map resultMap = new HashMap();
                resultMap.putAll(this.owner.dataCache);
                Logger.debug("ReadDataNumLogic", "getMediaData() send data message count:" + resultMap.size());

                this.owner.sendMessage(11, resultMap);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // After a failure the error is logged and no message is sent for this run.
                Logger.error("ReadDataNumLogic", "getMediaData():" + ex.toString());
            }
        }
    }
}
