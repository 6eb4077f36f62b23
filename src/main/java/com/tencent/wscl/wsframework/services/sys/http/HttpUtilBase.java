/*
 * Base class for HTTP helpers. It opens an HttpURLConnection routed by the static proxy settings
 * that ApnHelper.init() fills in, and sets 15-second read and connect timeouts. It also holds a
 * static debug flag.
 */
package com.tencent.wscl.wsframework.services.sys.http;

import com.tencent.wscl.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

class HttpUtilBase {

    protected boolean closed = false;
    protected String charset;

    /**
     * The conn argument is replaced in every branch, so only the returned connection matters; it
     * is not connected yet.
     */
    protected HttpURLConnection openConnectionWithProxy(HttpURLConnection conn, URL url) throws IOException {
        if (ApnHelper.useProxy) {
            Logger.d("BelnoNorHttpUtilBase", "USE_PROXY : " + ApnHelper.proxyHost);
            String domain = null;
            String path = null;
            String urlStr = url.toString();
            int serverIndex = urlStr.indexOf("://") + 3; // ignore http://
            int index = urlStr.indexOf('/', serverIndex);
            if (index < 0) {
                domain = urlStr.substring(serverIndex);
                path = "";
            } else {
                domain = urlStr.substring(serverIndex, index);
                path = urlStr.substring(index);
            }
            Logger.d("BelnoNorHttpUtilBase", "Host : " + domain + ", Path : " + path);
            if (ApnHelper.proxyType == 1) {
                Logger.d("BelnoNorHttpUtilBase", "PROXY_TYPE : CT");
                // Connects through proxyHost on a fixed port 80; ApnHelper.proxyPort is not used
                // here.
                final Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ApnHelper.proxyHost, 80));
                conn = (HttpURLConnection) url.openConnection(p);
            } else {
                Logger.d("BelnoNorHttpUtilBase", "PROXY_TYPE : CM");
                URL cmProxyUrl = new URL("http://" + ApnHelper.proxyHost + path);
                conn = (HttpURLConnection) cmProxyUrl.openConnection();
                conn.setRequestProperty("X-Online-Host", domain);
            }
        } else { // NOT use proxy
            conn = (HttpURLConnection) url.openConnection();
        }
        // Both timeouts are in milliseconds, so 15000 is 15 seconds.
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        return conn;
    }
    
    protected static boolean debugEnabled = false;
    
    protected static boolean isDebugEnabled() {
        return debugEnabled;
    }
    
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
