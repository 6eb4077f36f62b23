/*
 * Plain holder of a decoded packet's results, with public fields and no logic. Readers must know
 * the packet kind, because a field that was not filled just stays 0 or null.
 */
package com.tencent.transfer.services.protocolsrv.packet;

/**
 * Decoded command or procedure packet. Each decoder fills only the fields of its kind: counter
 * holds the sync-type mask of a sync init, value the sequence number of a get-stuff, reconnectSeqNo
 * the peer's sequence number of a reconnect, header the sync-init task details.
 */
public class ProtocolResponse {
	public int type;
	public int code;
	public int statusCode;
	public int reconnectSeqNo;
	public int value;
	public int counter;
	public int priority;
	public String errorMsg;
	public PacketHeader header;
}
