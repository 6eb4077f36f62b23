/*
 * Fetches cloud configuration from the command server and turns the decoded ServerCmdInfo into a
 * map keyed by command id. requestCloudConfig sends client id 11 through the inherited encoder.
 * When the reply arrives, InteractHandler calls transformResult, which lets ServerCmdInteract
 * decode the bytes and then walks every CloudInfo and CloudCmd. Command 302 yields an
 * ImageAdsConfig and 356 a CloudConfigBundle; other ids are ignored. parseCmdInfo never returns
 * null, so a null result never suppresses onSuccess here.
 */
package com.tencent.transfer.apps.serverinteract;

import BELNONOR.CloudCmd;
import BELNONOR.CloudInfo;
import BELNONOR.ImageAds;
import BELNONOR.ServerCmdInfo;
import BELNONOR.TransferNewPhone;

import android.text.TextUtils;

import com.qq.jce.wup.b_2;
import com.qq.jce.wup.c_2;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudConfigInteract extends ServerCmdInteract {
    private static final String TAG = CloudConfigInteract.class.getSimpleName();

    public void requestCloudConfig(InteractCallback callback) {
        RequestData requestData = buildConfigRequest();
        sendRequestAsync(requestData, callback);
    }

    private RequestData buildConfigRequest() {
        return new ClientRequestParams(11);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object transformResult(Object obj) {
        ServerCmdInfo serverCmdInfo = (ServerCmdInfo) super.transformResult(obj);
        return parseCmdInfo(serverCmdInfo);
    }

    /**
     * A null info, or null or empty cloudinfos, gives an empty map. Null or empty entries at
     * either level are logged and skipped. When two commands share an id, the later one overwrites
     * the earlier in the map.
     */
    private Map parseCmdInfo(ServerCmdInfo serverCmdInfo) {
        Map map = new HashMap();

        if (null == serverCmdInfo) {
            return map;
        }

        if (null == serverCmdInfo.cloudinfos) {
            return map;
        }
        if (serverCmdInfo.cloudinfos.size() <= 0) {
            return map;
        }

        for (CloudInfo cloudInfo : (ArrayList<CloudInfo>) serverCmdInfo.cloudinfos) {
            if (null == cloudInfo || null == cloudInfo.cloudcmds || cloudInfo.cloudcmds.size() <= 0) {
                Logger.e(TAG, "what the fuck, empty cloudcmd");
                continue;
            }
            for (CloudCmd cloudCmd : (ArrayList<CloudCmd>) cloudInfo.cloudcmds) {
                if (null == cloudCmd || null == cloudCmd.param || cloudCmd.param.length <= 0) {
                    Logger.e(TAG, "what the fuck, empty config-page of cloud cmd.");
                    continue;
                }
                // Each command gets its own input stream over its param bytes, set to UTF-8 before
                // the bytes are attached.
                c_2 jceInputStream = new c_2();
                ((b_2) jceInputStream).a("UTF-8");
                jceInputStream.a(cloudCmd.param);
                switch (cloudCmd.cmdid) {
                case 302:
                    Logger.i(TAG, "ECloudCMDID._ECCID_ImageAds");
                    handleImageAds(map, cloudInfo, jceInputStream);
                    break;
                case 356:
                    Logger.i(TAG, "ECloudCMDID._ECCID_TransferNewPhone");
                    handleNewPhoneConfig(map, cloudInfo, jceInputStream);
                    break;
                default:
                    break;
                }
            }
        }
        return map;
    }

    private void handleImageAds(Map map, CloudInfo cloudInfo, c_2 jceInputStream) {
        ImageAdsConfig imageAdsConfig = new ImageAdsConfig();
        try {
            // A payload of another type throws ClassCastException, and a null cloudInfo.time
            // throws when validEndTime is read. Either is caught and logged, and no 302 entry is
            // added.
            ImageAds imageAds = (ImageAds) (jceInputStream.b("cloudcmd"));
            imageAdsConfig.showTime = imageAds.showtime;
            imageAdsConfig.validEndTime = cloudInfo.time.validEndTime;
            imageAdsConfig.picUrl = imageAds.picurl;
            imageAdsConfig.linkUrl = imageAds.linkurl;
            map.put(302, imageAdsConfig);
        } catch (Throwable e) {
            Logger.e(TAG, "handleImageAdsd throwable = " + e.toString());
        }
    }

    private void handleNewPhoneConfig(Map map, CloudInfo cloudInfo, c_2 jceInputStream) {

        CloudConfigBundle cloudConfigBundle = new CloudConfigBundle();
        // Without a time block both times become 0 instead of failing, unlike the image-ads path.
        if (null != cloudInfo.time) {
            cloudConfigBundle.setTime(cloudInfo.time.time);
            cloudConfigBundle.setValidEndTime(cloudInfo.time.validEndTime);

        } else {
            Logger.i(TAG, "no config time, i guess PM wants to validate all time");
            cloudConfigBundle.setTime(0);
            cloudConfigBundle.setValidEndTime(0);
        }

        try {
            TransferNewPhone transferNewPhone = (TransferNewPhone) (jceInputStream.b("cloudcmd"));
            // A null or undecodable payload leaves the map without a 356 entry. An empty title
            // still adds the bundle, with null host configs.
            if (null == transferNewPhone) {
                return;
            }
            cloudConfigBundle.setHostConfigs(parseHostList(transferNewPhone.title));
        } catch (Throwable e) {
            Logger.e(TAG,
                    "parseParamsResult() throwable = " + e.toString());
            return;
        }
        map.put(356, cloudConfigBundle);
    }

    private List parseHostList(String hostList) {
        if (TextUtils.isEmpty(hostList)) {
            return null;
        }

        List<NotifyConfig> retList = new ArrayList<NotifyConfig>();

        // 解析策略formart:host:notificationSwitcher:dialogSwitcher@@host:notificationSwitcher:dialogSwitcher@@host:notificationSwitcher:dialogSwitcher@@...
        // 从后台取得0来判断关闭，其余为开
        String[] hosts = hostList.split("@@");
        for (String singleHost : hosts) {
            if (TextUtils.isEmpty(singleHost)) {
                continue;
            }

            String[] hostArray = singleHost.split(":");

            if (hostArray.length == 3) {
                Logger.i(TAG, "host:notificationSwitcher:dialogSwitcher = " +
                        hostArray[0] + ":" + hostArray[1] + hostArray[2]);
                NotifyConfig notifyConfig = new NotifyConfig();
                notifyConfig.host = hostArray[0];
                notifyConfig.notificationEnabled = !hostArray[1].equals("0");
                notifyConfig.dialogEnabled = !hostArray[2].equals("0");
                retList.add(notifyConfig);
            }

        }
        return retList;
    }
}
