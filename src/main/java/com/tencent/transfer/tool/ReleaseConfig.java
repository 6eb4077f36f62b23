/*
 * Holds build-wide switches and constants, and loads the distribution channel once, when the class
 * is first initialised. The static block runs loadChannelConfig, which reads an encrypted
 * config.properties asset, decrypts it with EncryptTool and takes its channel property.
 * getChannelId then parses that string as a long.
 */
package com.tencent.transfer.tool;

import android.content.res.AssetManager;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReleaseConfig
{
    public static int getReleaseVersion()
    {
        return 31;
    }

    public static String getAppKey()
    {
        return "YOUR_APP_KEY";
    }

    /**
     * Declared before the static block, so this default is assigned first and the loaded value
     * then replaces it. If the two were swapped, this initializer would overwrite the loaded
     * channel.
     */
    private static String channel = "00000";
    
    static
    {
        loadChannelConfig();
    }

    public static boolean enableLogcat = true;

    public static boolean enableFileLog = true;
    
    public static boolean enableUpload = true;

    public static boolean enableEncryption = true;

    public static boolean enablePacketLog = false;

    public static boolean enableCrashReport = true;

    public static long getChannelId()
    {
        // The default "00000" parses to 0.
        return Long.valueOf(channel);
    }

    /**
     * 从 assets 中加密的 config.properties 读取渠道号
     */
    private static void loadChannelConfig()
    {
        AssetManager assetManager = AppContextHolder.appContext.getAssets();
        if (null == assetManager)
        {
            Logger.wtf("ReleaseUtil", "ConfigManager():mAssetManager == null");
            return;
        }

        InputStream is = null;
        try
        {
            is = assetManager.open("config.properties");
            // One read call of up to 1024 bytes supplies the ciphertext. An empty asset makes read
            // return -1, so the array size below is negative and the catch falls back to the
            // default.
            byte[] buff = new byte[1024];
            int buffLen = is.read(buff);

            byte[] fileBytes = new byte[buffLen];
            for (int i = 0; i < buffLen; i++)
            {
                fileBytes[i] = buff[i];
            }

            byte[] decryptBytes = EncryptTool.decryptWithKey(fileBytes, EncryptTool.getKey());

            Properties properties = new Properties();
            properties.load(new ByteArrayInputStream(decryptBytes));

            channel = properties.getProperty("channel");
            Logger.info("ReleaseUtil", "Channel=" + channel);
        }
        catch (Throwable e)
        {
            // Any failure, such as a missing asset or a decryption or parse error, resets channel
            // to "00000".
            channel = "00000";
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
    }
}
