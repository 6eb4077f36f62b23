/*
 * Builds the phone-type, user-info and client-version objects that ServerCmdInteract.encodeRequest
 * packs into each command request. The only state is the client id fixed at construction, which
 * goes into the single ClientVersionInfo. User info and the query string are read fresh from the
 * device and version utilities on each call. Subclasses replace buildClientVersionInfo to send a
 * different payload through the same encoder.
 */
package com.tencent.transfer.apps.serverinteract;

import BELNONOR.ClientVersionInfo;
import BELNONOR.PhoneType;
import BELNONOR.ProductVersion;
import BELNONOR.UserInfo;

import com.tencent.transfer.tool.ReleaseConfig;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.SoftVersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * clientrequest、 Requestparams辅助，供获取经常传给服务器的clientrequest和
 * requestparams
 */
class ClientRequestParams implements RequestData {
    // 写入 ClientVersionInfo 的 id
    private final int clientId;

    /**
     * 构造函数
     *
     * @param cid
     *            写入 ClientVersionInfo 的 id
     */
    ClientRequestParams(int cid) {
        clientId = cid;
    }

    /**
     * 构造 ClientVersionInfo 列表
     */
    public Object buildClientVersionInfo() {
        // The base version always returns a one-element list, with version fixed at 2 and info
        // holding the query string from buildQueryInfo.
        List<ClientVersionInfo> list = new ArrayList<ClientVersionInfo>();
        ClientVersionInfo item = new ClientVersionInfo();
        item.version = 2;
        item.id = clientId;
        item.info = buildQueryInfo();
        list.add(item);
        return list;
    }

    /**
     * 构造PhoneType
     */
    Object buildPhoneType() {
        PhoneType item = new PhoneType();
        item.phonetype = 2;
        item.subplatform = 201;
        return item;
    }

    /**
     * 构造UserInfo
     */
    Object buildUserInfo() {
        UserInfo item = new UserInfo();
        item.imei = DeviceInfo.getImei();
        item.lc = ReleaseConfig.getAppKey();
        item.imsi = DeviceInfo.getImsi();
        item.channelid = String.valueOf(ReleaseConfig.getChannelId());
        item.ua = DeviceInfo.getModel();
        item.product = 31;
        int major = 1;
        int minor = 0;
        int micro = 0;
        // The version name is split on dots into up to three numbers, so "2.5.1" gives 2, 5, 1. A
        // part that is not a number throws and is caught, but parts already parsed are kept:
        // "3.0-beta" gives 3, 0, 0 because minor fails. Missing parts stay 0, and major stays 1
        // only if the first part fails.
        try {
            String versionName = SoftVersionUtil.getVersionName();
            String[] splits = versionName.split("\\.");
            if (splits.length > 0) {
                major = Integer.valueOf(splits[0]);
            }
            if (splits.length > 1) {
                minor = Integer.valueOf(splits[1]);
            }
            if (splits.length > 2) {
                micro = Integer.valueOf(splits[2]);
            }
        } catch (Exception e) {
            Logger.error("CloudCmdProtocolAdapter", e.toString());
        }
        ProductVersion productVersion
                = new ProductVersion(major, minor, micro);
        item.version = productVersion;
        item.sdkversion = DeviceInfo.getApiLevel();
        item.buildno = SoftVersionUtil.getVersionCode();
        return item;
    }

    private String buildQueryInfo() {
        int versionCode = SoftVersionUtil.getVersionCode();
        String versionName = SoftVersionUtil.getVersionName();

        StringBuffer buffer = new StringBuffer();
        // Pads the version code with zeros to four digits, so 57 becomes "0057", while 1234 and
        // above are appended unchanged. The result reads
        // "buildno=0057&version=<versionName>&productid=31".
        if (versionCode < 10) {
            buffer.append("000" + String.valueOf(versionCode));
        } else if (versionCode < 100) {
            buffer.append("00" + String.valueOf(versionCode));
        } else if (versionCode < 1000) {
            buffer.append("0" + String.valueOf(versionCode));
        } else {
            buffer.append("" + String.valueOf(versionCode));
        }

        return "buildno=" + buffer.toString() + "&version=" + versionName + "&productid=" + 31;
    }
}
