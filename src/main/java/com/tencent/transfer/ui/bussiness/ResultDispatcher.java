/*
 * Sends one cloud config request and routes the reply. Entries keyed 302 update
 * TransferConfigManager's URL config, and entries keyed 356 are saved as host config and then
 * handed to the callback. Parameter errors, failures and an empty result map give the callback
 * null.
 */
package com.tencent.transfer.ui.bussiness;

import android.os.Handler;

import com.tencent.transfer.apps.serverinteract.CloudConfigBundle;
import com.tencent.transfer.apps.serverinteract.CloudConfigInteract;
import com.tencent.transfer.apps.serverinteract.InteractCallback;
import com.tencent.transfer.apps.serverinteract.ImageAdsConfig;
import com.tencent.transfer.ui.TransferConfigManager;

import java.util.HashMap;
import java.util.Map;

public class ResultDispatcher implements InteractCallback
{
    private ConfigCallback callback;

    private Handler handler = null;

    public void setCallback(ConfigCallback callback)
    {
        this.callback = callback;
    }

    public void start()
    {
        // setCallback must be called before start, or replies that need a callback are dropped.
        CloudConfigInteract cloudConfigInteract = new CloudConfigInteract();
        cloudConfigInteract.requestCloudConfig(this);
    }

    @Override
    public void onParamError()
    {
        if (callback != null)
        {
            callback.onConfigResult(null);
        }
    }

    @Override
    public void onFail()
    {
        if (callback != null)
        {
            callback.onConfigResult(null);
        }
    }

    @Override
    public void onSuccess(Object result)
    {
        if (result == null)
        {
            // A null result returns without calling back, so the caller hears nothing for this
            // request.
            return;
        }
        // The result must be a HashMap keyed by Integer; any other type throws ClassCastException
        // here.
        Map<Integer, Object> dataMap = (HashMap) result;
        if (dataMap.size() <= 0)
        {
            if (callback != null)
            {
                callback.onConfigResult(null);
            }
            return;
        }
        for (Map.Entry<Integer, Object> entry : dataMap.entrySet())
        {
            // Entries with null values are skipped without notice.
            if ((entry == null) || (entry.getValue() == null))
            {
                continue;
            }

            switch (((Integer) entry.getKey()).intValue())
            {
            case 302:
            {
                // A 302 value must be an ImageAdsConfig; this branch updates stored config but
                // never calls the callback.
                ImageAdsConfig cmdInfo = (ImageAdsConfig) entry.getValue();
                TransferConfigManager.getInstance().updateConfig(cmdInfo.getStartTime(), cmdInfo.getEndTime(), cmdInfo.getUrl(), cmdInfo.getToken());
                if (handler != null)
                {
                }
                break;
            }
            case 356:
            {
                // A 356 value must be a CloudConfigBundle; it is saved before the callback runs so
                // a later load can find it.
                CloudConfigBundle cloudConfigBundle = (CloudConfigBundle) entry.getValue();
                TransferConfigManager.getInstance().saveHostConfig(cloudConfigBundle);
                if (this.callback != null)
                {
                    this.callback.onConfigResult(cloudConfigBundle);
                }
                break;
            }
            default:
                break;
            }

        }
    }
}
