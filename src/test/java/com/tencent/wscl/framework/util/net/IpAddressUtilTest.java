/*
 * intToIp reads the int from its lowest byte up: 0xC82BA8C0 gives C0 = 192, A8 = 168, 2B = 43, C8
 * = 200.
 */
package com.tencent.wscl.framework.util.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IpAddressUtilTest {

    @Test
    public void dhcpIntIsReadLowByteFirst() {
        // what DhcpInfo.ipAddress holds for 127.0.0.2 and for 192.168.43.200
        assertEquals("127.0.0.2", IpAddressUtil.intToIp(0x0200007F));
        assertEquals("192.168.43.200", IpAddressUtil.intToIp(0xC82BA8C0));
        assertEquals("0.0.0.0", IpAddressUtil.intToIp(0));
    }
}
