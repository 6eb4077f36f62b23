package com.tencent.qqpim.sdk.softuseinfoupload.facade;

import com.tencent.transfer.apps.serverinteract.ServerUrls;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's other SDK (softuseinfoupload): upload keeps one install report, flush
 * sends the kept reports to the server stand-in as one POST to ServerUrls.getCloudUrl() +
 * "/softinstall" (one form-encoded line per report, in upload's parameter order as p0..p14) and
 * drops them once the server answers 200.
 */
public class UploadFacade {

    private static final List<String> pending = new ArrayList<String>();

    public static void upload(int type, int subType, String appName, String packageName, String versionName,
            int versionCode, String signatureVersion, boolean installed, boolean root, int reason, String extra,
            String cmsCategoryId, String cmsTopicId, String businessStream, String cloudExt) {
        Object[] values = {type, subType, appName, packageName, versionName, versionCode, signatureVersion,
                installed, root, reason, extra, cmsCategoryId, cmsTopicId, businessStream, cloudExt};
        StringBuilder line = new StringBuilder();
        try {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    line.append('&');
                }
                line.append('p').append(i).append('=')
                        .append(URLEncoder.encode(values[i] == null ? "" : values[i].toString(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        synchronized (pending) {
            pending.add(line.toString());
        }
    }

    /**
     * Returns whether the server took the reports; on failure they stay for the next flush.
     */
    public static boolean flush() {
        List<String> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return true;
            }
            batch = new ArrayList<String>(pending);
        }
        StringBuilder body = new StringBuilder();
        for (String line : batch) {
            body.append(line).append('\n');
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerUrls.getCloudUrl() + "/softinstall").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                return false;
            }
            synchronized (pending) {
                pending.removeAll(batch);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
