/*
 * Resolver output: a ContentType tag plus its payload, which must be a byte[] for DATA.
 */
package com.tencent.transfer.services.httpserver;

public class HttpResult {
    public ContentType type;
    public Object     data;
}
