/*
 * Decrypts received bytes with the shared key and deserializes them into a DisplayPayload, and
 * maps requested protocol versions onto supported ones.
 */
package com.tencent.transfer.services.protocolsrv;

import app.messages.DisplayPayload;

import com.qq.taf.jce.JceInputStream;
import com.tencent.wscl.util.EncryptTool;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;

public class PackageUtil {

    /**
     * 解包时返回原protocol层包信息
     * @param data 收到的加密传送包数据
     */
    public static DisplayPayload unPack(byte[] data) {
        // Any exception from decryption or deserialization is logged to both logs and turns into a
        // null return, so callers only need a null check.
        try {
            byte[] output = null;
            output = EncryptTool.decryptWithKey(data, EncryptTool.getKey());
            // A null from decryption means the bytes could not be decrypted, and it is reported
            // the same way as an exception.
            if (null == output) {
                return null;
            }

            JceInputStream ism = new JceInputStream(output);
            DisplayPayload displayPayload = new DisplayPayload();
            displayPayload.readFrom(ism);
            ism = null;
            output = null;

            return displayPayload;
        } catch (Exception e) {
            Logger.error("PackageUtil", "unPack() error = " + e.toString());
            EncryptedLogWriter.log("PackageUtil", "unPack() error = " + e.toString());
        }
        return null;
    }


    /**
     * 版本映射
     * @param version 传入的版本号
     * @return 映射最终使用版本
     */
    public static int mapVersion(int version) {
        // Only 1 and 3 are kept as given; any other value, such as 0, 2 or 5, maps to 2.
        int toVersion = 2;
        if (3 == version) {
            toVersion = 3;
        } else if (1 == version) {
            toVersion = 1;
        }
        return toVersion;
    }
}
