/*
 * A plain holder of four public fields for an image ad. The getters only return those fields under
 * other names: getStartTime and getEndTime give the two times, getUrl gives picUrl and getToken
 * gives linkUrl.
 */
package com.tencent.transfer.apps.serverinteract;

/**
 * The image-ad command (cloud command 302): when to show it, until when it is valid, the picture
 * and the link. The ad config of TransferConfigManager reads it through the getters.
 */
public class ImageAdsConfig {
    public long showTime;
    public long validEndTime;
    public String picUrl;
    public String linkUrl;

    public long getStartTime() {
        return showTime;
    }

    public long getEndTime() {
        return validEndTime;
    }

    public String getUrl() {
        return picUrl;
    }

    public String getToken() {
        return linkUrl;
    }
}
