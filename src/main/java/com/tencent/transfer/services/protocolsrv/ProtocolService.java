/*
 * Contract for the packet layer: configure settings, build an encrypted packet for a type code,
 * parse received bytes into a chain, and zero the sequence state.
 */
package com.tencent.transfer.services.protocolsrv;

import com.tencent.transfer.services.dataprovider.access.DataContainer;
import com.tencent.transfer.services.protocolsrv.packet.PacketBody;
import com.tencent.transfer.services.protocolsrv.packet.PacketChain;

public interface ProtocolService {

    public void setSettings(ProtocolSettings settings);

    public PacketBody createPackage(int type, DataContainer data);

    public PacketChain parseResponse(byte[] responseContent);

    public void reset();
}
