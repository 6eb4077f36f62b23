/*
 * Classifies Command constants and converts between data commands and their OPERATE_RET replies,
 * all through switch statements on the enum. isDataCommand and isDataOperateRet each accept
 * fifteen constants and together cover exactly the thirty CMD_TYPE_DATA commands. toOperateRet and
 * toDataCommand are inverses over those fifteen pairs and fall back to CMD_TRANSITION_NONE for
 * anything else. Passing null to a switch-based method throws NullPointerException, as Java does
 * when switching on a null enum.
 */
package com.tencent.transfer.services.transfer.command;

public class CommandUtils {
	/**
	 * Accepts the fifteen data commands with codes 1 to 15, including the stream head, stream and
	 * name-list commands; replies, procedure and transition constants return false.
	 */
	public static boolean isDataCommand(Command cmd) {
		switch (cmd) {
		// 联系人
		case CMD_DATA_CONTACT:
		// 联系人组
		case CMD_DATA_GROUP:
		// 短信
		case CMD_DATA_SMS:
			// 通话记录
		case CMD_DATA_CALLLOG:
			// 书签
		case CMD_DATA_BOOKMARK:
			// 日历
		case CMD_DATA_CALENDAR:
			// 信息流头
		case CMD_DATA_TRANS_STREAM_HEAD:
			// 图片信息流
		case CMD_DATA_PICTURE_STREAM:
			// 图片名称列表
		case CMD_DATA_PICTURE_LIST:
			// 视频信息流
		case CMD_DATA_VIDEO_STREAM:
			// 视频名称列表
		case CMD_DATA_VIDEO_LIST:
			// 音频信息流
		case CMD_DATA_AUDIO_STREAM:
			// 音频名称列表
		case CMD_DATA_AUDIO_LIST:
			// 软件信息流
		case CMD_DATA_SOFTWARE_STREAM:
			// 软件名称列表
		case CMD_DATA_SOFTWARE_LIST:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Accepts the fifteen OPERATE_RET replies, codes 16 to 30; every constant that toOperateRet
	 * produces, other than CMD_TRANSITION_NONE, passes this test.
	 */
	public static boolean isDataOperateRet(Command cmd) {
		switch (cmd) {
		case CMD_DATA_CONTACT_OPERATE_RET:
		case CMD_DATA_GROUP_OPERATE_RET:
		case CMD_DATA_SMS_OPERATE_RET:
		case CMD_DATA_CALLLOG_OPERATE_RET:
		case CMD_DATA_BOOKMARK_OPERATE_RET:
		case CMD_DATA_CALENDAR_OPERATE_RET:
		case CMD_DATA_HEAD_OPERATE_RET:
		case CMD_DATA_PICTURE_OPERATE_RET:
		case CMD_DATA_PICTURE_LIST_OPERATE_RET:
		case CMD_DATA_VIDEO_OPERATE_RET:
		case CMD_DATA_VIDEO_LIST_OPERATE_RET:
		case CMD_DATA_AUDIO_OPERATE_RET:
		case CMD_DATA_AUDIO_LIST_OPERATE_RET:
		case CMD_DATA_SOFTWARE_OPERATE_RET:
		case CMD_DATA_SOFTWARE_LIST_OPERATE_RET:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Only contact, SMS, call log, bookmark and calendar count as basic; group, the stream head,
	 * streams and name lists fall through to false, as every non-data constant does.
	 */
	public static boolean isBasicDataCommand(Command cmd) {
		switch (cmd) {
		case CMD_DATA_CONTACT:
		case CMD_DATA_SMS:
		case CMD_DATA_CALLLOG:
		case CMD_DATA_BOOKMARK:
		case CMD_DATA_CALENDAR:
			return true;
		}
		return false;
	}
	
	/**
	 * Compares by identity, so null simply yields false here.
	 */
	public static boolean isStreamHead(Command cmd) {
		if (cmd == Command.CMD_DATA_TRANS_STREAM_HEAD) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only for the four media and software stream payloads; the stream head and the name
	 * lists are excluded.
	 */
	public static boolean isStreamData(Command cmd) {
		switch (cmd) {
		case CMD_DATA_PICTURE_STREAM:
		case CMD_DATA_VIDEO_STREAM:
		case CMD_DATA_AUDIO_STREAM:
		case CMD_DATA_SOFTWARE_STREAM:
			return true;
		}
		return false;
	}
	
	/**
	 * Maps a data command to its reply, for example CMD_DATA_SMS (4) to CMD_DATA_SMS_OPERATE_RET
	 * (19); any constant without a case, such as a reply or a procedure command, leaves ret at
	 * CMD_TRANSITION_NONE.
	 */
	public static Command toOperateRet(Command cmd) {
		Command ret = Command.CMD_TRANSITION_NONE;
		switch (cmd) {
		case CMD_DATA_CONTACT:
			ret = Command.CMD_DATA_CONTACT_OPERATE_RET;
			break;
		case CMD_DATA_GROUP:
			ret = Command.CMD_DATA_GROUP_OPERATE_RET;
			break;
		case CMD_DATA_SMS:
			ret = Command.CMD_DATA_SMS_OPERATE_RET;
			break;
		case CMD_DATA_CALLLOG:
			ret = Command.CMD_DATA_CALLLOG_OPERATE_RET;
			break;
		case CMD_DATA_BOOKMARK:
			ret = Command.CMD_DATA_BOOKMARK_OPERATE_RET;
			break;
		case CMD_DATA_CALENDAR:
			ret = Command.CMD_DATA_CALENDAR_OPERATE_RET;
			break;
		case CMD_DATA_TRANS_STREAM_HEAD:
			ret = Command.CMD_DATA_HEAD_OPERATE_RET;
			break;		
		case CMD_DATA_PICTURE_STREAM:
			ret = Command.CMD_DATA_PICTURE_OPERATE_RET;
			break;
		case CMD_DATA_PICTURE_LIST:
			ret = Command.CMD_DATA_PICTURE_LIST_OPERATE_RET;
			break;
		case CMD_DATA_VIDEO_STREAM:
			ret = Command.CMD_DATA_VIDEO_OPERATE_RET;
			break;
		case CMD_DATA_VIDEO_LIST:
			ret = Command.CMD_DATA_VIDEO_LIST_OPERATE_RET;
			break;
		case CMD_DATA_AUDIO_STREAM:
			ret = Command.CMD_DATA_AUDIO_OPERATE_RET;
			break;
		case CMD_DATA_AUDIO_LIST:
			ret = Command.CMD_DATA_AUDIO_LIST_OPERATE_RET;
			break;
		case CMD_DATA_SOFTWARE_STREAM:
			ret = Command.CMD_DATA_SOFTWARE_OPERATE_RET;
			break;
		case CMD_DATA_SOFTWARE_LIST:
			ret = Command.CMD_DATA_SOFTWARE_LIST_OPERATE_RET;
			break;	
		}
		return ret;
	}
	
	/**
	 * Reverses toOperateRet: for each of the fifteen data commands c,
	 * toDataCommand(toOperateRet(c)) returns c, and inputs without a case give
	 * CMD_TRANSITION_NONE.
	 */
	public static Command toDataCommand(Command cmd) {
		Command ret = Command.CMD_TRANSITION_NONE;
		switch (cmd) {
		case CMD_DATA_CONTACT_OPERATE_RET:
			ret = Command.CMD_DATA_CONTACT;
			break;
		case CMD_DATA_GROUP_OPERATE_RET:
			ret = Command.CMD_DATA_GROUP;
			break;
		case CMD_DATA_SMS_OPERATE_RET:
			ret = Command.CMD_DATA_SMS;
			break;
		case CMD_DATA_CALLLOG_OPERATE_RET:
			ret = Command.CMD_DATA_CALLLOG;
			break;
		case CMD_DATA_BOOKMARK_OPERATE_RET:
			ret = Command.CMD_DATA_BOOKMARK;
			break;
		case CMD_DATA_CALENDAR_OPERATE_RET:
			ret = Command.CMD_DATA_CALENDAR;
			break;
		case CMD_DATA_HEAD_OPERATE_RET:	
			ret = Command.CMD_DATA_TRANS_STREAM_HEAD;
			break;			
		case CMD_DATA_PICTURE_OPERATE_RET:
			ret = Command.CMD_DATA_PICTURE_STREAM;
			break;
		case CMD_DATA_PICTURE_LIST_OPERATE_RET:
			ret = Command.CMD_DATA_PICTURE_LIST;
			break;
		case CMD_DATA_VIDEO_OPERATE_RET:
			ret = Command.CMD_DATA_VIDEO_STREAM;
			break;
		case CMD_DATA_VIDEO_LIST_OPERATE_RET:
			ret = Command.CMD_DATA_VIDEO_LIST;
			break;
		case CMD_DATA_AUDIO_OPERATE_RET:
			ret = Command.CMD_DATA_AUDIO_STREAM;
			break;
		case CMD_DATA_AUDIO_LIST_OPERATE_RET:
			ret = Command.CMD_DATA_AUDIO_LIST;
			break;
		case CMD_DATA_SOFTWARE_OPERATE_RET:
			ret = Command.CMD_DATA_SOFTWARE_STREAM;
			break;
		case CMD_DATA_SOFTWARE_LIST_OPERATE_RET:
			ret = Command.CMD_DATA_SOFTWARE_LIST;
			break;	
		}
		return ret;	
	}
}
