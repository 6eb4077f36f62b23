/*
 * Field holder for a header's version, length, offset and string attributes, without behaviour.
 */
package com.tencent.transfer.services.protocolsrv.packet;

public class PacketHeader {
	public short version;
	public int length;
	public int offset;
	public String url;
	public String path;
	public String token;
	public String key;
	public String value;
	public String title;
}
