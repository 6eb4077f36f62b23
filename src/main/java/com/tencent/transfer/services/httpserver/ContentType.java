/*
 * Result kinds a resolver can return; RequestHandler writes a body only for DATA.
 */
package com.tencent.transfer.services.httpserver;

/** HTTP内容类型 */
public enum ContentType {
    DATA,
    FILE,
    XML;

    public static ContentType[] copyValues() {
        return ContentType.values().clone();
    }
}
