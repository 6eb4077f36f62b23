/*
 * Turns outgoing requests into encrypted packets and incoming encrypted bytes into decoded chains,
 * keeping sequence state across both directions. createPackage picks a sequence number, dispatches
 * by type code to one of three handlers, and then buildPackage encrypts the result. parseResponse
 * decrypts through PackageUtil.unPack, and handleResponse dispatches on the header's depth. Both
 * paths share the sequence fields: a decoded response can update peerSeqNum, and every later
 * encode sends that value back. setSettings should come before createPackage, because the handlers
 * build headers from those settings and type 112 reads them directly.
 */
package com.tencent.transfer.services.protocolsrv;

import app.messages.DisplayInfo;
import app.messages.DisplayPayload;

import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.protocolsrv.packet.PacketBody;
import com.tencent.transfer.services.protocolsrv.packet.PacketChain;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;

class ProtocolServiceImpl implements ProtocolService {

    private int seqNum = 0; // 本地发送序列号
    /**
     * This value is sent as the peer number in every outgoing encode, so it acknowledges the last
     * counted response.
     */
    private int peerSeqNum = 0; // 对端的序列号
    /**
     * Taken from a response header's height, and used only in the receive log.
     */
    private int peerSubNum = 0; // 对端已接收的序列号
    private ProtocolSettings settings = null; // 协议配置
    
    private AbstractProtocolHandler dataHandler = null;
    private AbstractProtocolHandler commandHandler = null;
    private AbstractProtocolHandler procedureHandler = null;

    /**
     * The three handlers are created once and live as long as the service; setSettings reaches
     * them through the setSetting field they share from the base class.
     */
    ProtocolServiceImpl() {
        procedureHandler = new ProcedureHandler();
        dataHandler = new PackageEncoder();
        commandHandler = new SignalPackageHelper();
    }
    
    @Override
    public void setSettings(ProtocolSettings settings) {
        // The same settings object is passed to every handler, so later setter calls on it are
        // seen by all of them.
        this.settings = settings;
        procedureHandler.setSetting(settings);
        dataHandler.setSetting(settings);
        commandHandler.setSetting(settings);
    }

    @Override
    public PacketBody createPackage(int type, DataContainer data) {
        // The sequence number is taken before the type is checked, so a type with no case still
        // advances seqNum unless it is one of the six non-incrementing codes.
        int nextSeqNum = nextSeqNum(type);
        PacketBody sendPackage = null;
        Object content = null;
        if(data != null){
            content = data.getPayload();
        }

        switch (type) {
            case 101:
            case 102:
                DisplayPayload packet = procedureHandler.encode(type, content, nextSeqNum, peerSeqNum);
                if (null != packet) {
                    sendPackage = buildPackage(packet, PackageType.TYPE_PACKAGE_PROCEDURE,type);
                }
                break;

            // Codes 1 through 30 are data packets; data types return null immediately on an encode
            // failure, and so skip the error log below.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                Logger.info("ProtocolService", "get data-package type = " + type);
                DisplayPayload packet2 = dataHandler.encode(type, content, nextSeqNum, peerSeqNum);
                if (null == packet2) {
                    return null;
                }
                sendPackage = buildPackage(packet2, PackageType.TYPE_PACKAGE_DATA,type);
                break;

            case 112:
            case 113:
            case 114:
            case 118:
            case 120:
            case 121:
                Logger.info("ProtocolService", "get data-package type = " + type);
                if(type == 112){
                    Logger.info("ProtocolService", "Setting.getSyncType() = " + settings.getSyncType());
                }
                
                DisplayPayload packet3 = commandHandler.encode(type, content, nextSeqNum, peerSeqNum);
                if (null != packet3) {
                    sendPackage = buildPackage(packet3, PackageType.TYPE_PACKAGE_COMMAND, type);
                }
                break;
            case 115:
            case 116:
            case 122:
            case 123:
                // For these command types peerSeqNum is passed in the payload position, so the
                // container content is not handed to the encoder.
                DisplayPayload packet4 = commandHandler.encode(type, peerSeqNum, nextSeqNum, peerSeqNum);
                if (null != packet4) {
                    sendPackage = buildPackage(packet4, PackageType.TYPE_PACKAGE_COMMAND, type);
                }
                break;
            default:
                break;
        }
        // Unknown types, encoder nulls and encryption failures all arrive here as null.
        if (null != sendPackage) {
            // 打包成功
            Logger.info("ProtocolService", "createPackage()pack package,type=" + type + ",seqnum=" + nextSeqNum + ",size="
                    + sendPackage.data.length);
        } else {
            Logger.error("ProtocolService", "createPackage()sendPackage is null");
        }
        return sendPackage;
    }

    /**
     * The given category is kept unless the header's width is 0; the PacketBody records that width
     * as its sequence number, together with the encrypted bytes and the original type.
     */
    private PacketBody buildPackage(DisplayPayload displayPayload, PackageType packageType, int type) {
        if (displayPayload == null) {
            return null;
        }

        byte[] data = null;
        // Uses the same key that unPack uses to decrypt; a null result drops the packet.
        data = EncryptTool.encryptWithKey(displayPayload.toByteArray(), EncryptTool.getKey());
        if (null == data) {
            return null;
        }
        // 序列号为0的包按命令包处理
        if (displayPayload.display.width == 0) {
            packageType = PackageType.TYPE_PACKAGE_COMMAND;
        }
        return new PacketBody(displayPayload.display.width, data, packageType, type);
    }

    /**
     * Example: with seqNum 4, type 1 returns 5 and stores 5, while type 115 returns 4 and leaves
     * seqNum unchanged.
     */
    private int nextSeqNum(int type) {
        if (needsSeqIncrement(type)) {
            return ++seqNum;
        }
        return seqNum;
    }

    /**
     * 将协议解码, 并解析成不同协议的包
     * @param responseContent 传入的已编码的返回内容
     * @return 解析结果, 失败时返回null
     */
    @Override
    public PacketChain parseResponse(byte[] responseContent) {
        
        // Null and empty input are rejected before decryption, with an info-level log instead of
        // an error.
        if (responseContent == null || responseContent.length == 0) {
            Logger.info("ProtocolService", "ReceiveResp null");
            EncryptedLogWriter.log("ProtocolService", "ReceiveResp null");
            return null;
        }
        
        Logger.info("ProtocolService", "ReceiveResp size = " + responseContent.length);
        DisplayPayload packet = PackageUtil.unPack(responseContent);
        if (null != packet) {
            // 解析成功, 并进入下一步处理
            return handleResponse(packet);
        } else {
            // 解析失败
            Logger.error("ProtocolService", "receiveResp() unpackage error");
            EncryptedLogWriter.log("ProtocolService", "receiveResp() unpackage error");
        }
        return null;
    }

    /**
     * 按包头类型交给对应的子协议解码
     * @param packet 已解包的协议包
     * @return 解码结果
     */
    private PacketChain handleResponse(DisplayPayload packet) {
        if (packet == null) {
            return null;
        }

        // In a response, depth selects the sub-protocol and width is the peer's sequence number;
        // both are copied into the chain before decoding.
        DisplayInfo header = packet.display;
        int start = header.depth;
        int end = header.width;

        if (isError(start)) {
            return null;
        }

        PacketChain chain = new PacketChain();
        chain.start = start;
        chain.end = end;
        // Depths 10 and 11 go to the procedure handler and depths 4 and 1004 go to the data
        // handler; every other depth, including unknown ones, goes to the command handler.
        switch (start) {
            case 10:
            case 11:
                chain.payload = procedureHandler.decode(packet, chain);
                chain.next = PackageType.TYPE_PACKAGE_PROCEDURE;
                break;
            case 4:
            case 1004:
                chain.payload = dataHandler.decode(packet, chain);
                chain.next = PackageType.TYPE_PACKAGE_DATA;
                break;
                
            default:
                chain.payload = commandHandler.decode(packet, chain);
                chain.next = PackageType.TYPE_PACKAGE_COMMAND;
                break;
        }
       
        // 确定是否需要更新发送状态
        if (needsSeqIncrement(chain.start)) {
            peerSeqNum = packet.display.width; // 同步记录对端的发送状态
            peerSubNum = packet.display.height;
        }
        Logger.info("ProtocolService", "Receive package ,type=" + chain.start + ",seqnum=" + packet.display.width
                + ",other receive=" + peerSubNum + ",size=" + packet.payload.length);
        EncryptedLogWriter.log("ProtocolService", "Receive package ,type=" + chain.start + ",seqnum=" + packet.display.width
                + ",other receive=" + peerSubNum + ",size=" + packet.payload.length);
        return chain;
    }

    /**
     * 检查该类是否需要对发送序号进行加1
     */
    private boolean needsSeqIncrement(int type) {
        boolean should = true;
        switch (type) {
            case 114:
            case 121:
            case 115:
            case 122:
            case 116:
            case 123:
                should = false;
                break;

            default:
                break;
        }
        return should;
    }

    /**
     * Returns false for every type, so every unpacked response reaches a handler.
     */
    private boolean isError(int type) {
        return false;
    }

    /**
     * Only the counters are cleared; the settings and handlers stay as they are.
     */
    @Override
    public void reset() {
        seqNum = 0;
        peerSeqNum = 0;
        peerSubNum = 0;
    }
}
