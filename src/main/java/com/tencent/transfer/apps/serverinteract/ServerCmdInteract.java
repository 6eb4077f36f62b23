/*
 * Encodes a ClientRequestParams into an encrypted getUpdatesV2 request and decodes replies into
 * ServerCmdInfo under the key cmdinfo. Subclasses change only the function name, the parameter key
 * or the URL.
 */
package com.tencent.transfer.apps.serverinteract;

import BELNONOR.ServerCmdInfo;

import android.os.Message;

import com.qq.jce.wup.d_2;
import com.tencent.wscl.util.EncryptTool;

public class ServerCmdInteract extends ServerInteractBase {

    public ServerCmdInteract() {
        super();
        this.responseKey = "cmdinfo";
    }

    protected String getFuncName() {
        return "getUpdatesV2";
    }

    protected String getServantName() {
        return "info";
    }

    protected String getParamKey() {
        return "vecclient";
    }

    @Override
    protected String getServerUrl() {
        return ServerUrls.getPmirUrl();
    }

    @Override
    protected byte[] encodeRequest(RequestData requestParams) {
        byte[] ret = null;
        // Any other RequestData throws ClassCastException here. If encryption yields null,
        // sendRequestAsync reports a parameter error.
        ClientRequestParams params = (ClientRequestParams) requestParams;
        d_2 request = createWupRequest(getServantName(),
                getFuncName(), 1, "UTF-8");

        request.a("phonetype", params.buildPhoneType());
        request.a("userinfo", params.buildUserInfo());
        request.a(getParamKey(), params.buildClientVersionInfo());
        byte[] requestBuf = request.a();
        ret = EncryptTool.encrypt(requestBuf);
        return ret;
    }

    @Override
    public Message sendRequestSync(RequestData param) {
        Message resp = super.sendRequestSync(param);
        // Unlike the async path, decoding happens here on the calling thread, and the what codes
        // have already been remapped to 4 or 5.
        resp.obj = decodeResponse((byte[]) resp.obj, this.responseKey, new ServerCmdInfo());
        return resp;
    }

    @Override
    protected Object transformResult(Object obj) {
        return decodeResponse((byte[]) obj, this.responseKey, new ServerCmdInfo());
    }
}
