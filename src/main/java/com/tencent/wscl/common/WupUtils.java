/*
 * Turns an encrypted response buffer into a typed object. getUniPacket decrypts the bytes with
 * EncryptTool.decrypt2 and builds a d_2 from the result. getResponse then passes the request name
 * and the caller's response object to that packet. Every failure along the way is logged and ends
 * in null.
 */
package com.tencent.wscl.common;

import com.qq.jce.wup.d_2;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.Logger;

public class WupUtils {
    public static Object getResponse(byte[] data, String requestName, Object responseObject) {
        if (data == null || responseObject == null) {
            return null;
        }
        d_2 uni = getUniPacket(data);
        if (null == uni) {
            return null;
        }
        Object resp = null;
        try {
            // An exception here is logged and leaves resp null, which the check below turns into a
            // null return.
            resp = uni.b(requestName, responseObject);
        } catch (Exception e) {
            Logger.error("WupUtils", "getResp(), " + e.toString());
        }
        if (resp == null) {
            Logger.info("WupUtils", "getResp resp == null");
            return null;
        }
        return resp;
    }

    public static d_2 getUniPacket(byte[] dataBytes) {
        byte[] dataBytes2 = EncryptTool.decrypt2(dataBytes);
        return parseUniPacket(dataBytes2);
    }

    private static d_2 parseUniPacket(byte[] dataBytes) {
        d_2 uniPacket = new d_2();
        // The charset string is passed before the data bytes. If the second call throws, the
        // method returns null rather than a partly built packet.
        uniPacket.a("UTF-8");
        try {
            uniPacket.a(dataBytes);
            return uniPacket;
        } catch (Exception e) {
            Logger.error("WupUtils", "getUniPacketFromDataBytes(), " + e.toString());
            return null;
        }
    }
}
