/*
 * Base for request/reply exchanges with a server over one shared HttpService. Subclasses supply
 * the URL and encodeRequest. sendRequestAsync encodes and sends, and onResponse posts the reply to
 * an InteractHandler, so callbacks run on the Looper the instance was built on. sendRequestSync
 * instead blocks and returns the Message itself with remapped codes. A null encoding is reported
 * as code 3 on both paths.
 */
package com.tencent.transfer.apps.serverinteract;

import android.os.Handler;
import android.os.Message;

import com.qq.jce.wup.d_2;
import com.tencent.wscl.common.WupUtils;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.http.HttpResponseCallback;
import com.tencent.wscl.wsframework.services.sys.http.HttpService;

public abstract class ServerInteractBase implements HttpResponseCallback {
    protected String functionName = null;
    protected String servantName = null;
    // Input参数名
    protected String requestKey = "req";
    // Output参数名
    protected String responseKey = "resp";
    // http服务
    private static HttpService httpService = null;
    /**
     * Set by each sendRequestAsync and read when the reply arrives. A second call before the first
     * reply replaces the callback for both replies.
     */
    protected InteractCallback callback;
    /**
     * Bound to the constructing thread's Looper, or the main Looper when that thread has none.
     */
    private final Handler handler = new InteractHandler(this);

    public ServerInteractBase() {
        // The HttpService is static: the first instance fetches it and every later instance
        // reuses it.
        if (null == httpService) {
            httpService = (HttpService) WsServiceContext.getService("WsHTTP");
        }
    }

    abstract protected String getServerUrl();

    public void sendRequestAsync(RequestData requestParam, InteractCallback callback) {
        this.callback = callback;
        byte[] reqData = encodeRequest(requestParam);
        if (null == reqData) {
            Logger.error("ServerInteractBase", "handleParamError()");
            // The parameter error is queued on the handler, so onParamError runs later on the
            // handler's thread rather than inside this call.
            handler.sendEmptyMessage(3);
            return;
        }
        httpService.sendAsync(getServerUrl(), reqData, this);
    }

    protected abstract byte[] encodeRequest(RequestData requestParam);

    public Message sendRequestSync(RequestData param) {
        Message ret = null;
        byte[] reqData = encodeRequest(param);
        if (null == reqData) {
            ret = Message.obtain();
            ret.what = 3;
            return ret;
        }
        Logger.info("ServerInteractBase", "reqData length " + reqData.length);
        // Blocks the calling thread until the HttpService returns. Code 2 then becomes 4 and 1
        // becomes 5, and InteractHandler ignores both of those codes.
        Message retMessage = httpService.sendSync(getServerUrl(), reqData);
        ret = retMessage;
        ret = mapResponseWhat(ret);
        return ret;
    }

    // 转换同步请求返回 Message 中的 what：失败 2 -> 4，成功 1 -> 5
    private Message mapResponseWhat(Message message) {
        Message ret = message;
        if (ret.what == 2) {
            ret.what = 4;
        } else if (ret.what == 1) {
            ret.what = 5;
        }
        return ret;
    }

    /**
     * 构造WupRequest
     *
     * @param servantName
     *            Dispatch的调用名
     * @param functionName
     *            函数名
     * @param version
     *            WUP版本
     * @param charset
     *            字符集
     * @return 请求内容
     */
    protected d_2 createWupRequest(String servantName, String functionName,
            int version, String charset) {
        d_2 wupRequest = new d_2();
        wupRequest.a(charset);
        wupRequest.a(version);
        wupRequest.c(servantName);
        wupRequest.d(functionName);
        return wupRequest;
    }

    @Override
    public void onResponse(Message message) {
        // Hands the raw reply to the handler's Looper, where transformResult and the callback run,
        // not on the thread that calls onResponse.
        handler.sendMessage(message);
    }

    /**
     * 解析数据包，返回值result
     *
     * @param data
     *            数据包
     * @return 业务对象
     */
    Object decodeResponse(byte[] data, String key, Object dataObj) {
        // Delegates to WupUtils.getResponse with the key and an empty object of the type the
        // caller expects.
        Object result = null;
        result = WupUtils.getResponse(data, key,
                dataObj);
        return result;
    }

    /**
     * The default passes the reply through unchanged; subclasses override it to decode.
     */
    protected Object transformResult(Object obj) {
        return obj;
    }
}
