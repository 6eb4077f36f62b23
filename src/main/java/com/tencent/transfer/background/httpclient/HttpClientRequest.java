/*
 * Carries one outgoing request from HttpClientBackClient to HttpClientBackServer inside a message:
 * its type code, target URL and the not yet encrypted packet.
 */
package com.tencent.transfer.background.httpclient;

import com.qq.taf.jce.JceStruct;

/**
 * 包一下，发送的http请求
 * 
 * type 类型，url 服务器地址， data 数据
 */
class HttpClientRequest
{

    int        type = -1;
    String     url  = null;
    JceStruct data = null;


    HttpClientRequest(int type, String url, JceStruct data) {
        super();
        this.type = type;
        this.url = url;
        this.data = data;
    }

}
