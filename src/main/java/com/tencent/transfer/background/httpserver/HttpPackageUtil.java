/*
 * Converts JCE structs to and from the encrypted bytes sent over HTTP, and builds the packet
 * header shared by the client and server sides. encodePacket serializes and then encrypts with
 * EncryptTool's key. decodePacket decrypts with the same key and then parses into a struct the
 * caller supplies. Errors are logged rather than thrown.
 */
package com.tencent.transfer.background.httpserver;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.transfer.tool.ReleaseConfig;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.SoftVersionUtil;

import protocol.PacketHeader;

/**
 * http 包打包,加密,解密等
 */
public class HttpPackageUtil
{

    /**
     * Cached after the first createHeader call and shared by every packet, so device and version
     * values are read only once.
     */
    private static PacketHeader  header = null;

    private static String tag    = "HttpPackageUtil";

    /**
     * 
     * 创建头
     * 
     */
    public static PacketHeader createHeader()
    {

        if (null == header)
        {
            header = new PacketHeader();
            header.imei = DeviceInfo.getImei();
            header.appKey = ReleaseConfig.getAppKey();
            header.apiLevel = DeviceInfo.getApiLevel();
            header.versionCode = SoftVersionUtil.getVersionCode();
            header.channel = 100;
            header.versionName = SoftVersionUtil.getVersionName();
        }
        return header;
    }

    /**
     * 
     * 编码
     * 
     */
    public static byte[] encodePacket(JceStruct data)
    {
        byte[] dataBytes = toBytes(data);
        if (dataBytes == null)
        {
            return null;
        }
        return EncryptTool.encryptWithKey(dataBytes, EncryptTool.getKey());
    }

    static byte[] toBytes(JceStruct data)
    {
        // Starts as an empty array, so a serialization error yields zero bytes instead of null.
        byte[] bytes = new byte[0];

        try
        {
            bytes = data.toByteArray();
        } catch (Exception e)
        {
            Logger.e(tag, e.toString());
        }
        return bytes;
    }

    /**
     * 解密
     * 
     */
    public static JceStruct decodePacket(byte[] bytes, JceStruct data)
    {
        // The struct passed in is filled in place, so callers can ignore the return value, which
        // is null when decryption gives null or parsing fails.
        return fromBytes(EncryptTool.decryptWithKey(bytes, EncryptTool.getKey()),
                data);

    }

    public static JceStruct fromBytes(byte[] bytes, JceStruct data)
    {
        try
        {

            // Null here comes from a failed decryption or a packet with no body; the struct is
            // then left untouched.
            if (bytes == null)
            {
                return null;
            }
            JceInputStream inputStream = new JceInputStream(bytes);
            // Reads fields into the given struct, which is also returned on success.
            data.readFrom(inputStream);
            return data;
        } catch (Exception e)
        {
            Logger.e(tag, "unPack() error = " + e.toString());
            return null;
        }
    }
}
