/*
 * Keeps one shared instance that turns a server-sent time window, URL and token into a request
 * URL, and remembers whether that window and URL differ from the last ones seen by comparing an
 * MD5 kept in SharedSettings. updateConfig trims the URL, then calls buildUrl to encrypt a query
 * built from named parameters and write it as hex into the URL's "$id" slot, then records the
 * changed flag. saveHostConfig and loadHostConfig write and read a single "@@"-delimited string
 * under one SharedSettings key, and loading rejects it when the current time falls outside its
 * stored window.
 */
package com.tencent.transfer.ui;

import android.text.TextUtils;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.wscl.util.Logger;
import com.tencent.transfer.apps.serverinteract.CloudConfigBundle;
import com.tencent.transfer.apps.serverinteract.NotifyConfig;
import com.tencent.transfer.tool.PackageInfoUtil;
import com.tencent.transfer.tool.SharedSettings;
import com.tencent.transfer.ui.callback.Callback;
import com.tencent.wscl.common.Md5Util;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.EncryptTool;

import java.util.ArrayList;
import java.util.List;

public class TransferConfigManager
{
    private static final String tag = TransferConfigManager.class.getSimpleName();

    private Callback callback;
    private String url;
    /**
     * Holds buildUrl's result from the last accepted updateConfig, or null when buildUrl returned
     * null or threw.
     */
    private String tmpUrl;
    private long s;
    private long e;
    /**
     * True when the last accepted updateConfig saw a time window and URL whose MD5 differed from
     * the stored one.
     */
    private boolean changed;
    private static volatile TransferConfigManager instance = null;
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * The volatile field lets the unlocked first check see a fully built object, and the second
     * check under the lock stops two racing threads from each creating an instance.
     */
    public static TransferConfigManager getInstance()
    {
        if (instance == null)
        {
            synchronized (TransferConfigManager.class)
            {
                if (instance == null)
                {
                    instance = new TransferConfigManager();
                }
            }
        }
        return instance;
    }

    private TransferConfigManager()
    {
        callback = null;
        url = null;
        tmpUrl = null;
        s = 0L;
        e = 0L;
        changed = false;
    }

    public void updateConfig(long startTime, long endTime, String url, String tk)
    {
        // An empty or null url or tk returns before anything changes, so fields, tmpUrl, the
        // stored MD5 and the changed flag all keep their old values.
        if ((TextUtils.isEmpty(url)) || (TextUtils.isEmpty(tk)))
        {
            return;
        }

        s = startTime;
        e = endTime;
        this.url = url;
        // Drops "&size=" and everything after it, so "a?x=1&size=3&y=2" becomes "a?x=1".
        if ((this.url.length() > 0) && (this.url.contains("&size=")))
        {
            int i = this.url.indexOf("&size=");
            this.url = this.url.substring(0, i);
        }
        try
        {
            String builtUrl = buildUrl(tk);
            tmpUrl = builtUrl;
        }
        catch (Exception ex)
        {
            tmpUrl = null;
        }
        // The hash uses the url argument as passed, before the trim, and leaves out the token, so
        // a change to the token alone reports unchanged; start 100, end 200 and url "u" hash the
        // text "100200u".
        String buildStr = "" + startTime + "" + endTime + "" + url;
        String md5str = Md5Util.md5Hex(buildStr);
        String lastConMd5 = SharedSettings.getString("k_i_a_n", "");

        // Case is ignored in the compare; on a mismatch the new hash is stored first, so an
        // identical next call reports unchanged.
        if (lastConMd5.equalsIgnoreCase(md5str))
        {
            setChanged(false);
        }
        else
        {
            SharedSettings.putString("k_i_a_n", md5str);
            setChanged(true);
        }
    }

    // config has the form "url|paramName1,paramName2,...|key"
    private String buildUrl(String config)
    {
        String result = null;
        // Null input gives null, and anything that does not split into exactly three parts comes
        // back unchanged; String.split drops trailing empty parts, so "u|imei|" has two parts and
        // is returned as is.
        if (config == null)
        {
            return null;
        }
        String[] parts = config.split("\\|");
        if (parts.length != 3)
        {
            return config;
        }
        String urlString = parts[0];
        String tk = parts[1];
        String key = parts[2];
        // replaceFirst takes a regex, hence the escaped "$"; only the first "$lk" is removed, and
        // only for URLs containing the checked host.
        if (urlString.toLowerCase().contains("portal.mobile.example"))
        {
            urlString = urlString.replaceFirst("\\$lk", "");
        }
        String sb = "";
        // Each name becomes name=value joined by "&": soft, imei and ver get values and any other
        // name gets an empty one, so "soft,foo" yields "soft=h&foo=".
        String[] paramNames = tk.split(",");
        int j = paramNames.length;
        for (int i = 0; i < j; i++)
        {
            String paramName = paramNames[i];
            if (paramName != null)
            {
                if (i != 0)
                {
                    sb += "&";
                }
                if (paramName.equals("soft"))
                {
                    sb += "soft=h";
                }
                else if (paramName.equals("imei"))
                {
                    String imei = DeviceInfo.getImei();
                    if (!TextUtils.isEmpty(imei))
                    {
                        sb += "imei=" + imei;
                    }
                    else
                    {
                        sb += "imei=";
                    }
                }
                else if (paramName.equals("ver"))
                {
                    String versionName = getVersionName();
                    if (!TextUtils.isEmpty(versionName))
                    {
                        sb += "ver=" + versionName;
                    }
                    else
                    {
                        sb += "ver=";
                    }
                }
                else
                {
                    sb += paramName + "=";
                }
            }
        }
        // The hex holds only 0-9 and A-F, so it has no "$" or "\" that replaceFirst would treat
        // specially; any failure is printed and the result stays null.
        try
        {
            byte[] okParamsEncrypt = EncryptTool.encryptWithKey(sb.getBytes("UTF-8"), key.getBytes("UTF-8"));
            String okParamsHexed = toHex(okParamsEncrypt);
            result = urlString.replaceFirst("\\$id", okParamsHexed);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    public String getVersionName()
    {
        // Joins the version name and version code with a dot, so name "3.2" and code 45 give
        // "3.2.45", and a missing name gives "0.45".
        String versionName = PackageInfoUtil.getVersionName(AppContextHolder.appContext);
        if (versionName == null)
        {
            versionName = "0";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(versionName).append(".");
        versionName = stringBuilder.append(PackageInfoUtil.getVersionCode(AppContextHolder.appContext)).toString();
        return versionName;
    }

    private static String toHex(byte[] data)
    {
        // Writes two upper-case hex digits per byte, high nibble first; masking with 0xFF stops
        // sign extension, so byte -1 gives "FF" instead of a negative index.
        char[] hexData = new char[data.length * 2];
        for (int i = 0; i < data.length; i++)
        {
            int k = data[i] & 0xFF;
            hexData[(i * 2)] = HEX_DIGITS[(k >>> 4)];
            hexData[(i * 2 + 1)] = HEX_DIGITS[(k & 0xF)];
        }
        return new String(hexData);
    }

    void setChanged(boolean changed)
    {
        this.changed = changed;
    }

    // stored as "time@@validEndTime@@host@@notification@@dialog@@..."
    public void saveHostConfig(CloudConfigBundle newMigrateBusiness)
    {
        // A bundle without host configs writes nothing, leaving any earlier saved string in place.
        List<NotifyConfig> migrateBusinesses = newMigrateBusiness.getHostConfigs();
        if ((migrateBusinesses == null) || (migrateBusinesses.size() <= 0))
        {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(newMigrateBusiness.getTime()).append("@@").append(newMigrateBusiness.getValidEndTime()).append("@@");
        for (NotifyConfig business : migrateBusinesses)
        {
            // Null entries and entries with an empty host are skipped; each kept entry adds a
            // host, a notification flag and a dialog flag.
            if ((business != null) && (!TextUtils.isEmpty(business.host)))
            {
                sb.append(business.host).append("@@").append(business.notificationEnabled).append("@@").append(business.dialogEnabled).append("@@");
            }
        }
        String configStr = sb.toString();
        Logger.i(TransferConfigManager.tag, "paramString1 = " + configStr);
        // Removes the trailing "@@"; if every entry was skipped, "100@@200@@" becomes "100@@200",
        // which loadHostConfig rejects for having only two fields.
        configStr = configStr.substring(0, configStr.lastIndexOf("@@"));
        Logger.i(TransferConfigManager.tag, "paramString2 = " + configStr);
        SharedSettings.putString("k_c_n_p", configStr);
    }

    public CloudConfigBundle loadHostConfig()
    {
        String configStr = SharedSettings.getString("k_c_n_p", null);
        if (TextUtils.isEmpty(configStr))
        {
            return null;
        }

        // Fewer than three fields means there is no host entry, so this returns null.
        if (configStr.split("@@").length <= 2)
        {
            return null;
        }

        try
        {
            long startTime = 0;
            long endTime = 0;
            CloudConfigBundle cloudConfigBundle = new CloudConfigBundle();
            String parts[] = configStr.split("@@");
            startTime = Long.valueOf(parts[0]).longValue();
            cloudConfigBundle.setTime(startTime);
            endTime = Long.valueOf(parts[1]).longValue();
            cloudConfigBundle.setValidEndTime(endTime);
            // The window is enforced only when both times are positive, and now is in seconds, so
            // start 1000, end 2000 and now 2500 returns null.
            if (cloudConfigBundle.getTime() > 0L && cloudConfigBundle.getValidEndTime() > 0L)
            {
                long now = System.currentTimeMillis() / 1000L;
                if (now < cloudConfigBundle.getTime() || now > cloudConfigBundle.getValidEndTime())
                {
                    return null;
                }
            }

            List<NotifyConfig> migrateBusinesses = new ArrayList<NotifyConfig>();
            // Fields from index 2 are read as triples; Boolean.valueOf gives false for anything
            // but "true" in any case, and an incomplete last triple throws and is caught below.
            for (int i = 2; i < parts.length; i = i + 3)
            {
                NotifyConfig businessTmp = new NotifyConfig();
                businessTmp.host = parts[i];
                businessTmp.notificationEnabled = Boolean.valueOf(parts[i + 1]);
                businessTmp.dialogEnabled = Boolean.valueOf(parts[i + 2]);
                migrateBusinesses.add(businessTmp);
            }
            cloudConfigBundle.setHostConfigs(migrateBusinesses);
            return cloudConfigBundle;
        }
        catch (Throwable t)
        {
            // Catching Throwable turns a bad number or short triple into a logged null instead of
            // a crash.
            Logger.e(TransferConfigManager.tag, "getTransferNewPhoneBusiness exception = " + t.toString());
        }

        return null;
    }
}
