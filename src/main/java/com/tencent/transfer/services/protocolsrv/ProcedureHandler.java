/*
 * Encodes and decodes the procedure packets by mapping between request codes and header depths.
 * For encoding, code 101 becomes depth 10 and code 102 becomes depth 11. The header's width
 * carries the sender's sequence number and its height carries the peer's, with a one-byte body.
 * Decoding reverses this and rewrites the chain's start to 101 or 102, so later code sees the
 * request code and not the depth. Other codes produce an empty DisplayPayload when encoding and a
 * null response when decoding.
 */
package com.tencent.transfer.services.protocolsrv;

import app.messages.DisplayInfo;
import app.messages.DisplayPayload;

import com.tencent.transfer.services.protocolsrv.packet.PacketChain;
import com.tencent.transfer.services.protocolsrv.packet.ProtocolResponse;

class ProcedureHandler extends AbstractProtocolHandler {
    private String tag = null;

    @Override
    public DisplayPayload encode(int type, Object payload, int selfSeqNum, int peerSeqNum) {
        DisplayPayload packet = new DisplayPayload();

        // The payload argument is ignored: every field of a procedure packet comes from the
        // settings and the two sequence numbers.
        switch (type) {
            case 101:
                packet = buildReply10(selfSeqNum, peerSeqNum);
                break;

            case 102:
                packet = buildReply11(selfSeqNum, peerSeqNum);
                break;
            default:
                break;
        }
        return packet;
    }

    private DisplayPayload buildReply10(int nextSeqNum, int ackSeqNum) {
        DisplayPayload packet = new DisplayPayload();
        DisplayInfo dhead = PackageHeaderFactory.createHeader(setting);
        dhead.width = nextSeqNum;
        dhead.height = ackSeqNum;
        dhead.depth = 10;
        packet.display = dhead;
        // The body is a single zero byte, because the header alone carries the information.
        packet.payload = new byte[1];
        return packet;
    }

    private DisplayPayload buildReply11(int nextSeqNum, int ackSeqNum) {
        DisplayPayload packet = new DisplayPayload();
        DisplayInfo dhead = PackageHeaderFactory.createHeader(setting);
        dhead.width = nextSeqNum;
        dhead.height = ackSeqNum;
        dhead.depth = 11;
        packet.display = dhead;
        packet.payload = new byte[1];
        return packet;
    }

    @Override
    public Object decode(DisplayPayload packet, PacketChain chain) {
    	ProtocolResponse protocolResponse = null;

    	// packet.display must be non-null here, because its depth selects the case.
    	switch (packet.display.depth) {
		case 10:
            protocolResponse = createResponse10();
            // Overwriting start from 10 to 101 lets the caller's sequence check and log work with
            // the request code.
            chain.start = 101;
			break;
		case 11:
            protocolResponse = createResponse11();
            chain.start = 102;
			break;

		default:
			break;
		}

        return protocolResponse;
    }

	private ProtocolResponse createResponse10() {
		ProtocolResponse protocolResponse = new ProtocolResponse();
		protocolResponse.code = 101;
		return protocolResponse;
	}

	private ProtocolResponse createResponse11() {
		ProtocolResponse protocolResponse = new ProtocolResponse();
		protocolResponse.code = 102;
		return protocolResponse;
	}
}
