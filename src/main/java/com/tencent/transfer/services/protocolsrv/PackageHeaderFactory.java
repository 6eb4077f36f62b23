package com.tencent.transfer.services.protocolsrv;

import app.messages.DisplayInfo;

/**
 * 构建应用包的统一包装头部
 */
public class PackageHeaderFactory {

    /**
     * 根据协议配置创建统一包装头部
     * 包头携带的信息为: 会话标识(sessionId, 映射为serial), token(映射为name)
     * @param settings 协议配置, 为空时返回空包头
     * @return 包装头部
     */
    public static DisplayInfo createHeader(ProtocolSettings settings) {
        // A fresh header on every call, so callers can set width, height and depth without
        // touching other packets.
        DisplayInfo header = new DisplayInfo();
        if (settings != null) {
            header.serial = settings.getSessionId();
            header.name = settings.getToken();
        }
        return header;
    }
}
