/*
 * Runs on the thread that NewPhoneChecker.checkNewPhone starts. If the device is not judged new,
 * it reports (false, -1) at once. Otherwise it hands the host and preferred mode to
 * queryHostConfig, and the cloud-config callback reports the final result.
 */
package com.tencent.transfer.apps.f.newphone;

import android.app.Activity;

import com.tencent.wscl.util.Logger;

/**
* 检查新机，并检查弹窗样式任务
* 
* 
*/
class CheckTask implements Runnable {

    CheckTask(NewPhoneChecker checker, Activity activity, ResultCallback resultCallback, String host,
            int preferedMode) {
        this.checker = checker;
        this.activity = activity;
        this.callback = resultCallback;
        this.host = host;
        this.mode = preferedMode;
    }

    final NewPhoneChecker checker;

    final Activity activity;

    final ResultCallback callback;

    final String host;

    final int mode;

    @Override
    public void run() {
        if (!checker.isNewPhone(activity.getApplicationContext())) {
            // 不是新机啊，就不用干事情了
            Logger.i(NewPhoneChecker.TAG, "上报不是新机，无需干事情");
            if (callback != null) {
                callback.onResult(false, -1);
            }
        } else {
            // 检测新机，是准新机，这时需要检测一下云端配置文件，看看是否需要走弹窗提示流程
            Logger.i(NewPhoneChecker.TAG, "检测是新机，需要根据云端配置来决定是否弹框提示");
            // The result callback is passed along rather than called here, so for a new phone
            // onResult comes from HostConfigCallback.
            checker.queryHostConfig(host, mode, callback);
        }
    }
}
