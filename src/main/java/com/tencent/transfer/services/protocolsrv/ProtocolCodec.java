package com.tencent.transfer.services.protocolsrv;

import app.messages.DisplayPayload;

import com.tencent.transfer.services.protocolsrv.packet.PacketChain;

/**
 * 子协议的编解码接口
 */
public interface ProtocolCodec {
	/**
	 * 根据类型和提供的数据内容进行协议编码
	 * @param type 编码的类型
	 * @param payload 协议内容
	 * @param selfSeqNum 当前的序列号
	 * @param peerSeqNum 对方的序列号
	 * @return 返回编码包装后的结果
	 */
	DisplayPayload encode(int type, Object payload,int selfSeqNum, int peerSeqNum);

	/**
	 * 协议解码接口
	 * @param packet 已知包类型的协议包含内容
	 * @param chain 链信息
	 * @return 返回解码后的对象
	 */
	Object decode(DisplayPayload packet, PacketChain chain);
}
