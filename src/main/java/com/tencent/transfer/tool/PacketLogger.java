/*
 * Writes a one-line summary of each protocol packet to both Logger and EncryptedLogWriter.
 * logPacket returns early unless some log output is on and ReleaseConfig.enablePacketLog is set.
 * It treats two-byte frames as heartbeats. Any other frame is read as one leading byte followed by
 * a payload, which it decodes with PackageUtil.unPack. The decoded display fields depth, count and
 * width are printed as command, data type and sequence number, with getCmdName and getDataTypeName
 * turning the first two codes into names.
 */
package com.tencent.transfer.tool;

import app.messages.DisplayPayload;
import com.tencent.transfer.services.protocolsrv.PackageUtil;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;

/**
 * 记录发送和接收到的数据包。
 */
public class PacketLogger
{

    public static void logPacket(String tag, byte[] buff)
    {
        // Any one of logcat, file log or encrypted log being on is enough. enablePacketLog, which
        // ReleaseConfig initialises to false, must also be true.
        boolean enableLog = Logger.getLogcatSwitch() || Logger.getLogFileSwitch() || EncryptedLogWriter.isEnabled();
        if (enableLog == false || ReleaseConfig.enablePacketLog == false)
        {
            return;
        }

        if (buff == null)
        {
            return;
        }

        // 心跳包
        if (buff.length == 2)
        {
            if (buff[0] == 0x00 && buff[1] == 0x00)
            {
                // 心跳包的请求
                Logger.info("PackageLog", tag + " data heartbeat req");
                EncryptedLogWriter.log("PackageLog", tag + " data heartbeat req");
            }
            else if (buff[0] == 0x01 && buff[1] == 0x01)
            {
                Logger.info("PackageLog", tag + " data heartbeat resp");
                EncryptedLogWriter.log("PackageLog", tag + " data heartbeat resp");
            }
            return;
        }

        // Drops the first byte and decodes the rest; a one-byte buffer hands an empty array to
        // unPack.
        byte[] data = new byte[buff.length - 1];
        System.arraycopy(buff, 1, data, 0, buff.length - 1);
        DisplayPayload displayPayload = PackageUtil.unPack(data);

        if (displayPayload == null)
        {
            // This failure line reports the full length including the dropped byte. The success
            // line below reports data.length, which is one less.
            Logger.debug("PackageLog", "Package is null. data len = " + buff.length);
            EncryptedLogWriter.log("PackageLog", "Package is null. data len = " + buff.length);
            return;
        }

        // For example, depth 4, count 8 and width 17 log "cmd = _CS_StreamData dataType =
        // _DATA_PICTURE_STREAM seqNo = 17".
        Logger.info("PackageLog", tag + " cmd = " + getCmdName(displayPayload.display.depth)
                + " dataType = " + getDataTypeName(displayPayload.display.count) + " seqNo = "
                + displayPayload.display.width + " data size = " + data.length);
        EncryptedLogWriter.log("PackageLog", tag + " cmd = " + getCmdName(displayPayload.display.depth)
                + " dataType = " + getDataTypeName(displayPayload.display.count) + " seqNo = "
                + displayPayload.display.width + " data size = " + data.length);
    }

    /**
     * Maps command codes 1-15, 1001-1009, 1011-1014 and 2001 to names. Any other code, including
     * 1010, gives the string "error".
     */
    private static String getCmdName(int c)
    {
        switch (c)
        {
        case 1:
            return "_CS_SyncInit";

        case 2:
            return "_CS_ReConnect";

        case 3:
            return "_CS_SyncEnd";

        case 4:
            return "_CS_StreamData";

        case 5:
            return "_CS_GetReset";

        case 6:
            return "_CS_GetStuff";

        case 7:
            return "_CS_ResetStream";

        case 8:
            return "_CS_GetResetRet";

        case 9:
            return "_CS_GetStuffRet";

        case 10:
            return "_CS_StreamDataEnd";

        case 11:
            return "_CS_StreamDataEndRet";

        case 12:
            return "_CS_StreamDataList";

        case 13:
            return "_CS_SyncCancel";

        case 14:
            return "_CS_SyncAbnormal";

        case 15:
            return "_CS_SyncEndConfirm";

        // The high codes are not the low codes plus 1000: 5 is _CS_GetReset but 1005 is
        // _SC_GetResetRet, so look up each code directly.
        case 1001:
            return "_SC_SyncInit";

        case 1002:
            return "_SC_ReConnect";

        case 1003:
            return "_SC_SyncEnd";

        case 1004:
            return "_SC_StreamData";

        case 1005:
            return "_SC_GetResetRet";

        case 1006:
            return "_SC_GetStuffRet";

        case 1007:
            return "_SC_ResetStream";

        case 1008:
            return "_SC_GetReset";

        case 1009:
            return "_SC_GetStuff";

        case 1011:
            return "_SC_ContactDataEnd";

        case 1012:
            return "_SC_StreamDataList";

        case 1013:
            return "_SC_SyncCancel";

        case 1014:
            return "_SC_SyncAbnormal";

        case 2001:
            return "_SC_ServerAbnormal";
        }
        return "error";
    }

    /**
     * Maps data-type codes 1-15 and 1001-1015 to names. Unknown codes give the four-letter string
     * "null", not a null reference.
     */
    private static String getDataTypeName(int i)
    {

        switch (i)
        {

        case 1:
            return "_DATA_CONTACT";

        case 2:
            return "_DATA_GROUP";

        case 3:
            return "_DATA_CALENDAR";

        case 4:
            return "_DATA_SMS";

        case 5:
            return "_DATA_BOOKMARK";

        case 6:
            return "_DATA_CALLLOG";

        case 7:
            return "_DATA_TRANS_STREAM_HEAD";

        case 8:
            return "_DATA_PICTURE_STREAM";

        case 9:
            return "_DATA_VIDEO_STREAM";

        case 10:
            return "_DATA_AUDIO_STREAM";

        case 11:
            return "_DATA_SOFTWARE_STREAM";

        case 12:
            return "_DATA_PICTURE_LIST";

        case 13:
            return "_DATA_VIDEO_LIST";

        case 14:
            return "_DATA_AUDIO_LIST";

        case 15:
            return "_DATA_SOFTWARE_LIST";

        case 1001:
            return "_DATA_CONTACT_OPERATE_RET";

        case 1002:
            return "_DATA_GROUP_OPERATE_RET";

        case 1003:
            return "_DATA_CALENDAR_OPERATE_RET";

        case 1004:
            return "_DATA_SMS_OPERATE_RET";

        case 1005:
            return "_DATA_BOOKMARK_OPERATE_RET";

        case 1006:
            return "_DATA_CALLLOG_OPERATE_RET";

        case 1007:
            return "_DATA_HEAD_OPERATE_RET";

        case 1008:
            return "_DATA_PICTURE_OPERATE_RET";

        case 1009:
            return "_DATA_VIDEO_OPERATE_RET";

        case 1010:
            return "_DATA_AUDIO_OPERATE_RET";

        case 1011:
            return "_DATA_SOFTWARE_OPERATE_RET";

        case 1012:
            return "_DATA_PICTURE_LIST_OPERATE_RET";

        case 1013:
            return "_DATA_VIDEO_LIST_OPERATE_RET";

        case 1014:
            return "_DATA_AUDIO_LIST_OPERATE_RET";

        case 1015:
            return "_DATA_SOFTWARE_LIST_OPERATE_RET";

        }
        return "null";

    }
}
