/*
 * Starts a cloud config request through a ResultDispatcher and sits between it and the caller's
 * ConfigCallback. When a result arrives it checks whether a saved host config exists and is inside
 * its time window. If not, the caller gets a built-in default with one "all_host" entry that turns
 * notifications on and dialogs off; otherwise it gets the result as received, which may be null.
 */
package com.tencent.transfer.ui.bussiness;

import com.tencent.wscl.util.Logger;
import com.tencent.transfer.apps.serverinteract.CloudConfigBundle;
import com.tencent.transfer.apps.serverinteract.NotifyConfig;
import com.tencent.transfer.ui.TransferConfigManager;

import java.util.ArrayList;
import java.util.List;

public class HostConfigChecker implements ConfigCallback
{
    private static final String tag = HostConfigChecker.class.getSimpleName();

    private ConfigCallback callback;

    public void start(ConfigCallback callback)
    {
        this.callback = callback;
        ResultDispatcher dispatcher = new ResultDispatcher();
        dispatcher.setCallback(this);
        dispatcher.start();
    }

    @Override
    public void onConfigResult(CloudConfigBundle newPhoneBusiness)
    {
        // For a 356 result the dispatcher saves the bundle before calling here, so this load may
        // see it; a null result from a failure still passes through when an older saved config is
        // valid.
        CloudConfigBundle savedConfig = TransferConfigManager.getInstance().loadHostConfig();
        if (savedConfig == null)
        {
            if (callback != null)
            {
                CloudConfigBundle defaultBundler = createDefaultConfig();
                callback.onConfigResult(defaultBundler);
            }
        }
        else
        {
            if (callback != null)
            {
                callback.onConfigResult(newPhoneBusiness);
            }
        }
        Logger.i(tag, "checkNewPhoneHostConfigParams() params");
    }

    private CloudConfigBundle createDefaultConfig()
    {
        Logger.i(tag, "defaultLogic()");
        CloudConfigBundle cloudConfigBundle = new CloudConfigBundle();
        cloudConfigBundle.setTime(0L);
        // Zero times would make loadHostConfig skip its window check if this bundle were ever
        // saved.
        cloudConfigBundle.setValidEndTime(0L);
        List<NotifyConfig> migrateBusinesses = new ArrayList<NotifyConfig>();
        NotifyConfig businessTmp = new NotifyConfig();
        businessTmp.host = "all_host";
        businessTmp.notificationEnabled = true;
        businessTmp.dialogEnabled = false;
        migrateBusinesses.add(businessTmp);
        cloudConfigBundle.setHostConfigs(migrateBusinesses);
        return cloudConfigBundle;
    }
}
