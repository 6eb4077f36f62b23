/*
 * Converts Command constants to integer command ids and back, using two switch statements that
 * must be kept in step. Every id that toCommandId can produce is decoded back to a command, and
 * most constants round-trip; the two RESEND sync-init commands share their plain counterparts'
 * ids, so they decode to the plain form. Constants without a case encode to 0, and ids without a
 * case, 0 among them, decode to null.
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.services.transfer.command.Command;

/**
 * Holds no state; both methods are static.
 */
public class CommandCodec {

    /**
     * Produced ids fall in three bands: 1 to 15, then 0x10 to 0x1E (16 to 30), then 0x65 to 0x7b.
     * A null command throws NullPointerException, because a switch on an enum dereferences its
     * argument.
     */
    public static int toCommandId(Command command) {
        // No case assigns 0, so a result of 0 always means the constant has no case here.
        int commandId = 0;
        switch (command) {
            case CMD_DATA_CONTACT:
                commandId = 1;
                break;
            case CMD_DATA_GROUP:
                commandId = 2;
                break;
            case CMD_DATA_CALENDAR:
                commandId = 3;
                break;
            case CMD_DATA_SMS:
                commandId = 4;
                break;
            case CMD_DATA_BOOKMARK:
                commandId = 5;
                break;
            case CMD_DATA_CALLLOG:
                commandId = 6;
                break;
            case CMD_DATA_TRANS_STREAM_HEAD:
                commandId = 7;
                break;
            case CMD_DATA_PICTURE_STREAM:
                commandId = 8;
                break;
            case CMD_DATA_VIDEO_STREAM:
                commandId = 9;
                break;
            case CMD_DATA_AUDIO_STREAM:
                commandId = 10;
                break;
            case CMD_DATA_SOFTWARE_STREAM:
                commandId = 11;
                break;
            case CMD_DATA_PICTURE_LIST:
                commandId = 12;
                break;
            case CMD_DATA_VIDEO_LIST:
                commandId = 13;
                break;
            case CMD_DATA_AUDIO_LIST:
                commandId = 14;
                break;
            case CMD_DATA_SOFTWARE_LIST:
                commandId = 15;
                break;
            // These four ids are listed out of numeric order: 0x1E is 30, 0x1B is 27, 0x1D is 29
            // and 0x1C is 28; fromCommandId lists them as 27 to 30.
            case CMD_DATA_SOFTWARE_LIST_OPERATE_RET:
                commandId = 0x1E;
                break;
            case CMD_DATA_PICTURE_LIST_OPERATE_RET:
                commandId = 0x1B;
                break;
            case CMD_DATA_AUDIO_LIST_OPERATE_RET:
                commandId = 0x1D;
                break;
            case CMD_DATA_VIDEO_LIST_OPERATE_RET:
                commandId = 0x1C;
                break;
            // The ids from here to 0x1A run 16 to 26 in decimal, and fromCommandId writes them
            // that way.
            case CMD_DATA_CONTACT_OPERATE_RET:
                commandId = 0x10;
                break;
            case CMD_DATA_GROUP_OPERATE_RET:
                commandId = 0x11;
                break;
            case CMD_DATA_CALENDAR_OPERATE_RET:
                commandId = 0x12;
                break;
            case CMD_DATA_SMS_OPERATE_RET:
                commandId = 0x13;
                break;
            case CMD_DATA_BOOKMARK_OPERATE_RET:
                commandId = 0x14;
                break;
            case CMD_DATA_CALLLOG_OPERATE_RET:
                commandId = 0x15;
                break;
            case CMD_DATA_HEAD_OPERATE_RET:
                commandId = 0x16;
                break;
            case CMD_DATA_PICTURE_OPERATE_RET:
                commandId = 0x17;
                break;
            case CMD_DATA_VIDEO_OPERATE_RET:
                commandId = 0x18;
                break;
            case CMD_DATA_AUDIO_OPERATE_RET:
                commandId = 0x19;
                break;
            case CMD_DATA_SOFTWARE_OPERATE_RET:
                commandId = 0x1A;
                break;
            case CMD_COMMAND_CSStreamDataEnd:
                commandId = 0x65;
                break;
            case CMD_COMMAND_SCStreamDataEnd:
                commandId = 0x66;
                break;
            // Fall-through gives both constants 0x70, and fromCommandId(0x70) returns
            // CMD_COMMAND_CSSyncInit, so a RESEND constant does not survive a round trip.
            case CMD_COMMAND_RESEND_CSSyncInit:
            case CMD_COMMAND_CSSyncInit:
                commandId = 0x70;
                break;
            case CMD_COMMAND_CSSyncEnd:
                commandId = 0x71;
                break;
            case CMD_COMMAND_CSSyncCancel:
                commandId = 0x72;
                break;
            case CMD_COMMAND_CSGetStuff:
                commandId = 0x74;
                break;
            // Case order has no effect: 0x74 is listed above 0x73 here, but each constant still
            // gets its own id.
            case CMD_COMMAND_CSRECONNECT:
                commandId = 0x73;
                break;
            // As with the client form, the resend and plain constants both encode to 0x76.
            case CMD_COMMAND_RESEND_SCSyncInit:
            case CMD_COMMAND_SCSyncInit:
                commandId = 0x76;
                break;
            case CMD_COMMAND_SCSyncEnd:
                // 120 is 0x78, so it sits between 0x76 and 0x79; neither method has a case for
                // 0x75 or 0x77.
                commandId = 120;
                break;
            case CMD_COMMAND_SCSyncCancel:
                commandId = 0x79;
                break;
            case CMD_COMMAND_SCGetStuff:
                commandId = 0x7b;
                break;
            case CMD_COMMAND_SCRECONNECT:
                commandId = 0x7a;
                break;
            default:
                break;
        }
        return commandId;
    }

    /**
     * The inverse of toCommandId: any id without a case returns null, so callers must check before
     * using the result.
     */
    public static Command fromCommandId(int commandId) {
        // This null stays the result for 0, negative values and every id without a case.
        Command command = null;
        switch (commandId) {
            case 1:
                command = Command.CMD_DATA_CONTACT;
                break;
            case 2:
                command = Command.CMD_DATA_GROUP;
                break;
            case 3:
                command = Command.CMD_DATA_CALENDAR;
                break;
            case 4:
                command = Command.CMD_DATA_SMS;
                break;
            case 5:
                command = Command.CMD_DATA_BOOKMARK;
                break;
            case 6:
                command = Command.CMD_DATA_CALLLOG;
                break;
            case 7:
                command = Command.CMD_DATA_TRANS_STREAM_HEAD;
                break;
            case 8:
                command = Command.CMD_DATA_PICTURE_STREAM;
                break;
            case 9:
                command = Command.CMD_DATA_VIDEO_STREAM;
                break;
            case 10:
                command = Command.CMD_DATA_AUDIO_STREAM;
                break;
            case 11:
                command = Command.CMD_DATA_SOFTWARE_STREAM;
                break;
            case 12:
                command = Command.CMD_DATA_PICTURE_LIST;
                break;
            case 13:
                command = Command.CMD_DATA_VIDEO_LIST;
                break;
            case 14:
                command = Command.CMD_DATA_AUDIO_LIST;
                break;
            case 15:
                command = Command.CMD_DATA_SOFTWARE_LIST;
                break;
            // Decimal 16 to 30 here are the same values as hex 0x10 to 0x1E in toCommandId; a
            // change to one side must be mirrored on the other.
            case 16:
                command = Command.CMD_DATA_CONTACT_OPERATE_RET;
                break;
            case 17:
                command = Command.CMD_DATA_GROUP_OPERATE_RET;
                break;
            case 18:
                command = Command.CMD_DATA_CALENDAR_OPERATE_RET;
                break;
            case 19:
                command = Command.CMD_DATA_SMS_OPERATE_RET;
                break;
            case 20:
                command = Command.CMD_DATA_BOOKMARK_OPERATE_RET;
                break;
            case 21:
                command = Command.CMD_DATA_CALLLOG_OPERATE_RET;
                break;
            case 22:
                command = Command.CMD_DATA_HEAD_OPERATE_RET;
                break;
            case 23:
                command = Command.CMD_DATA_PICTURE_OPERATE_RET;
                break;
            case 24:
                command = Command.CMD_DATA_VIDEO_OPERATE_RET;
                break;
            case 25:
                command = Command.CMD_DATA_AUDIO_OPERATE_RET;
                break;
            case 26:
                command = Command.CMD_DATA_SOFTWARE_OPERATE_RET;
                break;
            case 27:
                command = Command.CMD_DATA_PICTURE_LIST_OPERATE_RET;
                break;
            case 28:
                command = Command.CMD_DATA_VIDEO_LIST_OPERATE_RET;
                break;
            case 29:
                command = Command.CMD_DATA_AUDIO_LIST_OPERATE_RET;
                break;
            case 30:
                command = Command.CMD_DATA_SOFTWARE_LIST_OPERATE_RET;
                break;
            // 0x65 and 0x66 are 101 and 102.
            case 0x65:
                command = Command.CMD_COMMAND_CSStreamDataEnd;
                break;
            case 0x66:
                command = Command.CMD_COMMAND_SCStreamDataEnd;
                break;
            // Only the plain form is returned; CMD_COMMAND_RESEND_CSSyncInit is never produced.
            case 0x70:
                command = Command.CMD_COMMAND_CSSyncInit;
                break;
            case 0x71:
                command = Command.CMD_COMMAND_CSSyncEnd;
                break;
            case 0x72:
                command = Command.CMD_COMMAND_CSSyncCancel;
                break;
            case 0x73:
                command = Command.CMD_COMMAND_CSRECONNECT;
                break;
            case 0x74:
                command = Command.CMD_COMMAND_CSGetStuff;
                break;
            // Returns the plain CMD_COMMAND_SCSyncInit, never its RESEND form, which shares this
            // id.
            case 0x76:
                command = Command.CMD_COMMAND_SCSyncInit;
                break;
            case 120:
                command = Command.CMD_COMMAND_SCSyncEnd;
                break;
            case 0x79:
                command = Command.CMD_COMMAND_SCSyncCancel;
                break;
            case 0x7a:
                command = Command.CMD_COMMAND_SCRECONNECT;
                break;
            case 0x7b:
                command = Command.CMD_COMMAND_SCGetStuff;
                break;
            default:
                break;
        }
        return command;
    }
}
