/*
 * Supplied through init; each GET URI or raw POST body maps to one HttpResult, and a null result
 * adds nothing to the response.
 */
package com.tencent.transfer.services.httpserver;

/** 请求解析器接口 */

public interface RequestResolver {
    HttpResult resolveUri(String uri);

    HttpResult resolveBody(byte[] entityData);
}
