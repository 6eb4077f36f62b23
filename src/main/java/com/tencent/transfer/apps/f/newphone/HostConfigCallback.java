/*
 * Receives the cloud config bundle requested by NewPhoneChecker.queryHostConfig and routes its
 * per-host notify configs back into the checker. A null bundle, a null or empty list, or a single
 * entry with a null or empty host all end with onResult(true, -1): the phone is new but no tip is
 * shown. A single usable entry goes to default or host-specific handling. Two or more entries go
 * to handleHostParams, which searches them for this host.
 */
package com.tencent.transfer.apps.f.newphone;

import android.text.TextUtils;

import com.tencent.wscl.util.Logger;
import com.tencent.transfer.apps.serverinteract.CloudConfigBundle;
import com.tencent.transfer.apps.serverinteract.NotifyConfig;
import com.tencent.transfer.ui.bussiness.ConfigCallback;

import java.util.List;

/**
 * 数据返回给你
 * 
 */
class HostConfigCallback implements ConfigCallback {

    HostConfigCallback(NewPhoneChecker checker, ResultCallback resultCallback, int preferedMode,
            String host) {
        this.checker = checker;
        this.callback = resultCallback;
        this.mode = preferedMode;
        this.host = host;
    }

    final NewPhoneChecker checker;

    final ResultCallback callback;

    final int mode;

    final String host;

    @Override
    public void onConfigResult(CloudConfigBundle sb) {
        // sb应该不会为null
        // 不过为了防止意外，还是在搞一下
        if (sb == null) {
            if (callback != null) {
                callback.onResult(true, -1);
            }
            return;
        }
        List<NotifyConfig> hostConfigs = sb.getHostConfigs();
        int count;
        if (hostConfigs != null && (count = hostConfigs.size()) > 0) {
            // With one entry, the host "all_host" (any letter case) applies the entry to every
            // product without comparing hosts. Any other host name is compared with ours inside
            // handleShowTipsWithHost.
            if (count == 1) {
                // 考虑只有一个参数时，其host有为all_host的情况
                NotifyConfig notifyConfig = hostConfigs.get(0);
                if (notifyConfig == null || TextUtils.isEmpty(notifyConfig.host)) {
                    if (callback != null) {
                        callback.onResult(true, -1);
                    }
                    return;
                }
                if (notifyConfig.host.equalsIgnoreCase("all_host")) {
                    // 有数据 参数为all_host，需要使用默认配置处理
                    Logger.i(NewPhoneChecker.TAG, "default local config");
                    checker.handleShowTipsWithDefault(notifyConfig, mode, callback);
                } else {
                    // 单个产品参数
                    checker.handleShowTipsWithHost(notifyConfig, host, mode, callback);
                }
                // Returning here keeps the single-entry case from also reaching handleHostParams,
                // so onResult is called once.
                return;
            }
            // 如果是多个host参数，取其对应自己的参数配置
            checker.handleHostParams(hostConfigs, host, mode, callback);
        } else {
            if (callback != null) {
                callback.onResult(true, -1);
            }
        }
    }
};
