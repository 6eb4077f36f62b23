package com.tencent.wscl.wsframework.services.sys.http;

import android.os.Message;

/**
 * 发送网络请求的时候，通过回调函数来处理网络请求的返回结果
 * 
 *
 */
public interface HttpResponseCallback {
        
    /**
     * Msg参数说明：
     * 
     * what     : 请求的结果，1：成功，2：失败
     * arg1     : 请求结果码
     * arg2     : Http请求ID
     * 
     * obj   : 响应数据
     */
        

    public void onResponse(Message msg);

}
