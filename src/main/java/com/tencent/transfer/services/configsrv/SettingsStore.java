/*
 * Opens the app's SettingInfo shared preferences in private mode (0) and keeps them together with
 * an editor.
 */
package com.tencent.transfer.services.configsrv;

import android.content.SharedPreferences;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;

public class SettingsStore {

    private SharedPreferences.Editor editor = null;

    private SharedPreferences prefs = null;

    public SettingsStore() {
        prefs = AppContextHolder.appContext.getSharedPreferences("SettingInfo", 0);

        // The editor is obtained only when preferences came back, otherwise both fields stay null.
        if (null != prefs) {
            editor = prefs.edit();
        }

    }

}
