/*
 * Wraps one private SharedPreferences file with static getters and setters. The static initializer
 * opens the file on first use of the class and creates a single Editor that every put shares. Each
 * put calls commit, which writes to disk synchronously before returning; its success flag is
 * ignored.
 */
package com.tencent.transfer.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;

/**
 * 分享设置保存
 * */
public class SharedSettings
{
    private static String prefsName = "we_share_setting";

    private static SharedPreferences prefs = null;

    private static Editor prefsEditor = null;

    static
    {
        prefs = AppContextHolder.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (null != prefs)
        {
            prefsEditor = prefs.edit();
        }
    }

    public static void putBoolean(String key, boolean value)
    {
        prefsEditor.putBoolean(key, value).commit();
    }

    public static void putString(String key, String value)
    {
        prefsEditor.putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue)
    {
        return prefs.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue)
    {
        return prefs.getString(key, defValue);
    }
}
