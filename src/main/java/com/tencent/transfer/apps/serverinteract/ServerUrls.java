package com.tencent.transfer.apps.serverinteract;

import com.tencent.transfer.tool.ReleaseConfig;

/**
 * Each URL chooses its host by a different ReleaseConfig flag, with true selecting the non-staging
 * host. getPmirUrl is fixed.
 */
public class ServerUrls {
    // 云通道url
    public static String getCloudUrl() {
        return ReleaseConfig.enableLogcat ? "http://api.example" :
                "http://api-staging.example";
    }

    public static String getPmirUrl() {
        return "http://api.example";
    }

    public static String getMainUrl() {
        return ReleaseConfig.enableFileLog ? "http://api.example" :
                "http://api-staging.example";
    }

    public static String getJsyncUrl() {
        return ReleaseConfig.enableEncryption ? "http://data.example/android"
                : "http://data-staging.example/android";
    }
}
