/*
 * Builds both parts of a usage report at construction: a key map describing device, app and
 * channel, and a detail list with one entry per SoftUseInfoEntity. SoftUsageInteract reads them
 * through getKeyInfo and getDetailInfo. Nothing is rebuilt later, so device values are those at
 * construction time.
 */
package com.tencent.transfer.apps.serverinteract;

import BELNONOR.MAP_SUI;
import BELNONOR.MAP_SUIKey;
import BELNONOR.MAP_SUI_DETAIL;
import BELNONOR.MAP_SUI_ITEM;

import com.tencent.transfer.services.softuseinfo.SoftUseInfoEntity;
import com.tencent.transfer.tool.ReleaseConfig;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.SoftVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftUsageRequest implements RequestData {
    MAP_SUIKey suiKey;

    MAP_SUI_DETAIL suiDetail;
    String guid;

    public SoftUsageRequest(String imsi, List params, String imei) {
        super();
        // guid must be set before buildKey, which writes it under key 2; the imei argument is what
        // fills it.
        guid = imei;
        suiKey = buildKey(imsi);
        suiDetail = buildDetail(params);
    }

    public Object getKeyInfo() {
        return suiKey;
    }

    public Object getDetailInfo() {
        return suiDetail;
    }

    private MAP_SUIKey buildKey(String imsi) {
        // skv
        Map skv = new HashMap<Integer, String>();
        skv.put(2, guid);
        skv.put(3, "EP_WeShare");
        skv.put(5, DeviceInfo.getImei()); // IMEI
        skv.put(6, DeviceInfo.getImsi()); // IMSI
        skv.put(10, DeviceInfo.getModel()); // 型号
        skv.put(11, DeviceInfo.getReleaseVersion() + ";"
                + DeviceInfo.getBuildId());
        skv.put(7, imsi);
        skv.put(9, DeviceInfo.getSdkVersion());
        skv.put(13, String.valueOf(ReleaseConfig.getChannelId()));
        skv.put(16, "0");
        skv.put(4, SoftVersionUtil.getVersionName() + "."
                + SoftVersionUtil.getVersionCode());

        // ikv
        Map ikv = new HashMap<Integer, Integer>();
        ikv.put(102, 2);
        ikv.put(104, 0);
        ikv.put(103, 201);
        ikv.put(105, 2052);
        MAP_SUIKey key = new MAP_SUIKey();
        key.setSkv(skv);
        key.setIkv(ikv);
        return key;
    }

    private MAP_SUI_DETAIL buildDetail(List params) {
        List mailLst = null;
        List mailFilterLst = null;
        List nearFilterLst = null;
        List messageFilterLst = null;
        ArrayList vec_sui_item = new ArrayList();
        MAP_SUI sui = null;
        MAP_SUI_ITEM sui_item = null;
        ArrayList suis = null;
        Map skv = null;
        Map ikv = null;
        // A null list throws NullPointerException, and an empty list gives a detail with an empty
        // list. Null elements are skipped. Each entity yields one MAP_SUI_ITEM holding a
        // one-element list with one MAP_SUI. The reused locals are reassigned on every pass, so
        // items share no maps.
        for (Object startTransfer : params) {

            // Elements must be SoftUseInfoEntity. Any other type throws ClassCastException.
            SoftUseInfoEntity item = (SoftUseInfoEntity) startTransfer;

            if (item == null) {
                continue;
            }

            sui_item = new MAP_SUI_ITEM();

            // sui_item skv
            skv = new HashMap<Integer, String>();
            skv.put(2, item.getLocale());
            sui_item.setSkv(skv);

            // sui_item ikv
            ikv = new HashMap<Integer, Integer>();
            ikv.put(4102, item.getNetType()); // 操作设备的网络类型
            ikv.put(4103, item.getSucc()); // 该项传输结果是否成功
            sui_item.setIkv(ikv);

            suis = new ArrayList();

            sui = new MAP_SUI();
            // sui ikv
            ikv = new HashMap<Integer, Integer>();
            ikv.put(1002, item.getFeatureId());
            // Divides by 1000 and truncates, so 1500 gives 1.
            ikv.put(1003, (int) (item.getCurrentTime() / 1000)); // 秒
            sui.setIkv(ikv);

            // sui skv
            skv = new HashMap<Integer, String>();
            skv.put(1102, String.valueOf(item.getTime()));
            String value = item.getParamValues();
            // Key 1103 is left out when the param string is null or empty.
            if (value != null && value.length() > 0) {
                skv.put(1103, value);
            }
            sui.setSkv(skv);

            suis.add(sui);

            sui_item.setSui(suis);

            vec_sui_item.add(sui_item);
        }

        MAP_SUI_DETAIL suiDetail = new MAP_SUI_DETAIL();
        suiDetail.setSui_list(vec_sui_item);
        return suiDetail;

    }

}
