/*
 * Sends usage reports to the cloud URL. A SoftUsageRequest's key and detail objects are packed
 * under suikey and suilist and then encrypted. Replies use the base default, so transformResult
 * passes the raw bytes on.
 */
package com.tencent.transfer.apps.serverinteract;

import com.qq.jce.wup.d_2;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.Logger;

public class SoftUsageInteract extends ServerInteractBase {

    protected String getFuncName() {
        return "reportSoftUsageInfo_V001";
    }

    protected String getParamKey() {
        return "report";
    }

    @Override
    protected String getServerUrl() {
        return ServerUrls.getCloudUrl();
    }

    @Override
    protected byte[] encodeRequest(RequestData requestParam) {
        byte[] ret = null;
        SoftUsageRequest params = (SoftUsageRequest) requestParam;
        // The parameter key "report" is passed here as the servant name. An argument that is not a
        // SoftUsageRequest throws ClassCastException above.
        d_2 request = createWupRequest(getParamKey(),
                getFuncName(), 1, "UTF-8");

        request.a("suikey", params.getKeyInfo());
        request.a("suilist", params.getDetailInfo());
        Logger.info("SoftUseInfoUploadInteract", "before encrypt");
        byte[] requestBuf = request.a();
        ret = EncryptTool.encrypt(requestBuf);
        return ret;
    }

}
