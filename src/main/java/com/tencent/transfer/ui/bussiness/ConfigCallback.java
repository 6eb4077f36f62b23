/*
 * Receives a cloud config bundle, or null when no bundle came back.
 */
package com.tencent.transfer.ui.bussiness;

import com.tencent.transfer.apps.serverinteract.CloudConfigBundle;

public interface ConfigCallback
{
    public void onConfigResult(CloudConfigBundle bundle);
}
