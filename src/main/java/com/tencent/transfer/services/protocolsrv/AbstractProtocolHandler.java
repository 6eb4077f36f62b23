/*
 * Base for the three codecs, holding the settings used for packet headers.
 */
package com.tencent.transfer.services.protocolsrv;

/**
 * 将不同协议级别的处理过程抽象出来
 */
abstract class AbstractProtocolHandler implements ProtocolCodec {
    ProtocolSettings setting = null;

    void setSetting(ProtocolSettings settings) {
        this.setting = settings;
    }
}
