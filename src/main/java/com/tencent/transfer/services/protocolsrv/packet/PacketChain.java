/*
 * Mutable record of start, end, size and index counters, a next PackageType link and an untyped
 * payload.
 */
package com.tencent.transfer.services.protocolsrv.packet;

import com.tencent.transfer.services.protocolsrv.PackageMarker;
import com.tencent.transfer.services.protocolsrv.PackageType;

public class PacketChain implements PackageMarker {

	public int start = 0;

	public int end = 0;

	public int size = 0;

	public int index = 0;

	public PackageType next;

	public Object payload;
}
