/*
 * Holds a packet's id, raw bytes, kind and a PackageType link, set through the constructor, and is
 * tagged with the PackageMarker interface.
 */
package com.tencent.transfer.services.protocolsrv.packet;

import com.tencent.transfer.services.protocolsrv.PackageMarker;
import com.tencent.transfer.services.protocolsrv.PackageType;

public class PacketBody implements PackageMarker {

	public int kind = 0;

	private int offset = 0;

	private int count = 0;

	private PackageType chain;

	public int id = 0;

	public byte[] data = null;

	public PacketBody(int id, byte[] data, PackageType chain, int kind) {

		this.id = id;

		this.data = data;

		this.chain = chain;

		this.kind = kind;

	}
}
