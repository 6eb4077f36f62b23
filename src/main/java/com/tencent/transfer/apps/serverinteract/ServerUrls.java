package com.tencent.transfer.apps.serverinteract;

import com.tencent.transfer.tool.ReleaseConfig;

/**
 * Each URL chooses its host by a different ReleaseConfig flag, with true selecting the non-staging
 * host. getPmirUrl is fixed. The system property SERVER_PROPERTY, when set (for example
 * "http://127.0.0.1:8090"), replaces the scheme and host of every URL, keeping its path.
 */
public class ServerUrls {
    public static final String SERVER_PROPERTY = "beebee.server.url";

    public static String pointAt(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    // 云通道url
    public static String getCloudUrl() {
        return pointAt(ReleaseConfig.enableLogcat ? "http://api.example" :
                "http://api-staging.example");
    }

    public static String getPmirUrl() {
        return pointAt("http://api.example");
    }

    public static String getMainUrl() {
        return pointAt(ReleaseConfig.enableFileLog ? "http://api.example" :
                "http://api-staging.example");
    }

    public static String getJsyncUrl() {
        return pointAt(ReleaseConfig.enableEncryption ? "http://data.example/android"
                : "http://data-staging.example/android");
    }
}
