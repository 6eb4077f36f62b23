/*
 * Decides whether the device counts as a new phone and which tip, if any, to show. It reports
 * through ResultCallback.onResult(isNewPhone, mode), where mode 0 is the notification, 1 the
 * dialog and -1 no tip. checkNewPhone checks its input and runs CheckTask on a new thread.
 * CheckTask calls isNewPhone and, for a new phone, queryHostConfig, whose HostConfigCallback picks
 * handleShowTipsWithDefault, handleShowTipsWithHost or handleHostParams. Results after the input
 * check can therefore arrive on a thread other than the caller's, and each branch calls onResult
 * once when the callback is non-null.
 */
package com.tencent.transfer.apps.f.newphone;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.wscl.util.Logger;
import com.tencent.transfer.apps.newmachine.check.TransferDataChecker;
import com.tencent.transfer.apps.newmachine.request.NewMachineRequest;
import com.tencent.transfer.apps.serverinteract.NotifyConfig;
import com.tencent.transfer.ui.bussiness.ConfigCallback;
import com.tencent.transfer.ui.bussiness.HostConfigChecker;
import com.tencent.wscl.common.util.env.EnvironmentChecker;

import java.util.List;

public class NewPhoneChecker {
    /**
     * Shared log tag, also used by CheckTask and HostConfigCallback so all steps of one check log
     * under the same name.
     */
    static final String TAG = NewPhoneChecker.class.getSimpleName();

    /**
     * 新机检查
     * 
     * @param activity
     * @param host 展示由哪个产品展示
     * @param preferedMode 推荐的tips展示样式
     * @param resultCallback
     */
    public void checkNewPhone(final Activity activity, final String host, final int preferedMode,
            final ResultCallback resultCallback) {
        // Invalid input is answered on the caller's thread with (false, -1) before any thread
        // starts. A non-empty host is required because later steps call equalsIgnoreCase on it.
        if (activity == null || TextUtils.isEmpty(host)) {
            if (resultCallback != null) {
                resultCallback.onResult(false, -1);
            }
            return;
        }
        // Each call starts its own thread, and the CheckTask holds the activity and callback until
        // it finishes.
        new Thread(new CheckTask(this, activity, resultCallback, host, preferedMode)).start();
    }

    /**
     * 是否是新机
     */
    final boolean isNewPhone(Context context) {
        if (context == null) {
            return false;
        }
        // Picks the check by environment: SDK mode asks NewMachineRequest.requestCheck, and any
        // other mode falls back to defaultIsNewPhone.
        boolean isWcdmaQQSdkMode = EnvironmentChecker.isSdkMode(context);
        if (!isWcdmaQQSdkMode) {
            // 兼容默认新机判定
            return defaultIsNewPhone(context);
        }
        return new NewMachineRequest().requestCheck(context);
    }

    private boolean defaultIsNewPhone(Context context) {
        Logger.i(TAG, "defaultCheckNewPhone()");
        return TransferDataChecker.isDataFresh(context);
    }

    /**
     * 查询云端加载的配置
     */
    void queryHostConfig(String host, int preferredMode, ResultCallback resultCallback) {
        // A new HostConfigChecker is made per query. The HostConfigCallback carries this request's
        // host and mode, so the cloud result is judged against them when it arrives.
        HostConfigChecker bussiness = new HostConfigChecker();
        ConfigCallback callback = new HostConfigCallback(this, resultCallback, preferredMode, host);
        bussiness.start(callback);
    }

    /**
     * 根据云端配置文件，来控制展示样式，采用默认配置
     * 
     * @param notifyConfig
     */
    void handleShowTipsWithDefault(NotifyConfig notifyConfig, int preferedMode,
            ResultCallback resultCallback) {
        // Used when the single config entry targets all hosts, so no host is compared. For
        // example, mode 0 with notificationEnabled true gives (true, 0), and mode 1 with
        // dialogEnabled false gives (true, -1). Any mode other than 0 or 1 gives (true, -1).
        switch (preferedMode) {
            case 0:
                Logger.i(TAG, "handleShowTipsWithDefault() SHOW_NOTIFICATION");
                boolean enableShowNotification = notifyConfig.notificationEnabled;
                if (enableShowNotification) {
                    if (resultCallback != null) {
                        // 判定新机，显示通知栏
                        resultCallback.onResult(true, 0);
                    }
                } else {
                    // 不用展示任何提示
                    if (resultCallback != null) {
                        resultCallback.onResult(true, -1);
                    }
                }
                break;
            case 1:
                Logger.i(TAG, "handleShowTipsWithDefault() SHOW_DIALOG");
                boolean enableShowDialog = notifyConfig.dialogEnabled;
                if (enableShowDialog) {
                    if (resultCallback != null) {
                        // 判定新机，显示对话框
                        resultCallback.onResult(true, 1);
                    }
                } else {
                    // 不用展示任何提示
                    if (resultCallback != null) {
                        resultCallback.onResult(true, -1);
                    }
                }
                break;
            default:
                if (resultCallback != null) {
                    // 其他展示需求，都不用展示
                    resultCallback.onResult(true, -1);
                }
                break;
        }
    }

    /**
     * 根据云端配置文件，来控制展示样式
     * 
     * @param notifyConfig
     */
    void handleShowTipsWithHost(NotifyConfig notifyConfig, String host, int preferedMode,
            ResultCallback resultCallback) {
        // notifyConfig.host is non-empty here, because HostConfigCallback and handleHostParams
        // only pass entries whose host passed a TextUtils.isEmpty check.
        if (preferedMode == 0) {
            // The two modes differ when the entry names another product. For our host "a" with an
            // entry for "b", mode 0 still gives (true, 0), while mode 1 gives (true, -1).
            if (notifyConfig.host.equalsIgnoreCase(host)) {
                boolean enableShowNotification = notifyConfig.notificationEnabled;
                if (enableShowNotification) {
                    if (resultCallback != null) {
                        // 判定新机，显示通知栏
                        resultCallback.onResult(true, 0);
                    }
                } else {
                    // 不用展示任何提示
                    if (resultCallback != null) {
                        resultCallback.onResult(true, -1);
                    }
                }
            } else {
                // 配置不是针对此产品的，直接显示通知栏
                if (resultCallback != null) {
                    resultCallback.onResult(true, 0);
                }
            }
        } else if (preferedMode == 1) {
            if (notifyConfig.host.equalsIgnoreCase(host)) {
                boolean enableShowDialog = notifyConfig.dialogEnabled;
                if (enableShowDialog) {
                    if (resultCallback != null) {
                        // 判定新机，显示对话框
                        resultCallback.onResult(true, 1);
                    }
                } else {
                    // 不用展示任何提示
                    if (resultCallback != null) {
                        resultCallback.onResult(true, -1);
                    }
                }
            } else {
                // A config for another host shows no dialog.
                if (resultCallback != null) {
                    resultCallback.onResult(true, -1);
                }
            }
        } else {
            // An unknown mode still reports a new phone, but with no tip.
            Logger.e(TAG, "无效的弹窗样式");
            if (resultCallback != null) {
                resultCallback.onResult(true, -1);
            }
            return;
        }
    }

    /**
     * 针对多个产品的参数解析
     */
    void handleHostParams(List<NotifyConfig> hostConfigs, String host, int preferredMode,
            ResultCallback resultCallback) {
        // A linear scan picks the first entry whose host equals ours, ignoring case. Null entries
        // and entries with an empty host are skipped. On a match the break leaves parseIndex below
        // configCount.
        int configCount = hostConfigs.size();
        NotifyConfig hostTargetConfig = null;
        int parseIndex;
        for (parseIndex = 0; parseIndex < configCount; ++parseIndex) {

            NotifyConfig hostConfig = hostConfigs.get(parseIndex);
            if (hostConfig != null && !TextUtils.isEmpty(hostConfig.host)) {
                Logger.i(TAG, "hostParam.host = " + hostConfig.host + " / "
                        + hostConfig.notificationEnabled + " / " + hostConfig.dialogEnabled);
                if (host.equalsIgnoreCase(hostConfig.host)) {
                    hostTargetConfig = hostConfig;
                    break;
                }
            }
        }
        // parseIndex reaches configCount only when the loop ends without a match. The fallback
        // then depends on mode: mode 0 still shows the notification (true, 0), and every other
        // mode gets (true, -1). For example, three entries, none for our host, with mode 1 give
        // (true, -1).
        if (parseIndex >= configCount) {
            // 遍历完也没有找到此产品的配置
            Logger.i(TAG, "没有配这个产品的参数");
            if (preferredMode == 0) {
                if (resultCallback != null) {
                    resultCallback.onResult(true, 0);
                }
            } else {
                if (resultCallback != null) {
                    resultCallback.onResult(true, -1);
                }
                return;
            }
        } else {
            if (hostTargetConfig == null) {
                // 不应该 怕NPE 还是要检测下
                Logger.i(TAG, "没有配这个产品的参数");
                if (resultCallback != null) {
                    resultCallback.onResult(true, 0);
                }
                return;
            }

            // The matched entry goes to handleShowTipsWithHost. Its host comparison now succeeds,
            // so only the notificationEnabled or dialogEnabled flag decides the tip.
            Logger.i(TAG, "配了这个产品的参数");
            // 根据notifyConfig做相应处理
            handleShowTipsWithHost(hostTargetConfig, host, preferredMode, resultCallback);
            return;
        }
    }
}
