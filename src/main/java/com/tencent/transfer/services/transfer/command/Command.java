/*
 * Defines every transfer command as a constant paired with a CommandType and an integer code, both
 * fixed by the private constructor and read back through getCode and getType. The thirty
 * CMD_TYPE_DATA constants form two halves: fifteen data commands with codes 1 to 15, and fifteen
 * OPERATE_RET replies with codes 16 to 30. Each reply's code is its data command's code plus 15,
 * as with SMS at 4 and SMS_OPERATE_RET at 19. CommandUtils classifies these constants and converts
 * between the two halves, and CommandState keeps them in its command and transition fields.
 */
package com.tencent.transfer.services.transfer.command;

/**
 * 迁移命令。
 * 
 */
public enum Command {
	/**
	 * 导入（恢复）开始。
	 */
	CMD_PROCEDURE_START(CommandType.CMD_TYPE_TRANSITION, 0),
	/**
	 * 导入联系人。
	 */
	CMD_DATA_CONTACT(CommandType.CMD_TYPE_DATA, 1),
	/**
	 * 导入联系人组。
	 */
	CMD_DATA_GROUP(CommandType.CMD_TYPE_DATA, 2),
	/**
	 * 导入日历。
	 */
	CMD_DATA_CALENDAR(CommandType.CMD_TYPE_DATA, 3),
	/**
	 * 导入短信。
	 */
	CMD_DATA_SMS(CommandType.CMD_TYPE_DATA, 4),
	/**
	 * 导入收藏夹。
	 */
	CMD_DATA_BOOKMARK(CommandType.CMD_TYPE_DATA, 5),
	/**
	 * 导入通话记录。
	 */
	CMD_DATA_CALLLOG(CommandType.CMD_TYPE_DATA, 6),
	/**
	 * 数据流信息头
	 */
	CMD_DATA_TRANS_STREAM_HEAD(CommandType.CMD_TYPE_DATA, 7),
	/**
	 * 图片流传输
	 */
	CMD_DATA_PICTURE_STREAM(CommandType.CMD_TYPE_DATA, 8),
	/**
	 * 视频流传输
	 */
	CMD_DATA_VIDEO_STREAM(CommandType.CMD_TYPE_DATA, 9),
	/**
	 * 音频流传输
	 */
	CMD_DATA_AUDIO_STREAM(CommandType.CMD_TYPE_DATA, 10),
	/**
	 * 软件流传输
	 */
	CMD_DATA_SOFTWARE_STREAM(CommandType.CMD_TYPE_DATA, 11),
	/**
	 * 图片名称列表
	 */
	CMD_DATA_PICTURE_LIST(CommandType.CMD_TYPE_DATA, 12),
	/**
	 * 视频名称列表
	 */
	CMD_DATA_VIDEO_LIST(CommandType.CMD_TYPE_DATA, 13),
	/**
	 * 音频名称列表
	 */
	CMD_DATA_AUDIO_LIST(CommandType.CMD_TYPE_DATA, 14),
	/**
	 * 软件名称列表
	 */
	CMD_DATA_SOFTWARE_LIST(CommandType.CMD_TYPE_DATA, 15),
	/**
	 * 联系人操作结果
	 */
	CMD_DATA_CONTACT_OPERATE_RET(CommandType.CMD_TYPE_DATA, 16),
	/**
	 * 联系人分组操作结果
	 */
	CMD_DATA_GROUP_OPERATE_RET(CommandType.CMD_TYPE_DATA, 17),
	/**
	 * 日历操作结果
	 */
	CMD_DATA_CALENDAR_OPERATE_RET(CommandType.CMD_TYPE_DATA, 18),
	/**
	 * 短信操作结果
	 */
	CMD_DATA_SMS_OPERATE_RET(CommandType.CMD_TYPE_DATA, 19),
	/**
	 * 收藏夹操作结果
	 */
	CMD_DATA_BOOKMARK_OPERATE_RET(CommandType.CMD_TYPE_DATA, 20),
	/**
	 * 通话记录操作结果
	 */
	CMD_DATA_CALLLOG_OPERATE_RET(CommandType.CMD_TYPE_DATA, 21),
	/**
	 * 文件信息头操作结果
	 */
	CMD_DATA_HEAD_OPERATE_RET(CommandType.CMD_TYPE_DATA, 22),
	/**
	 * 图片操作结果
	 */
	CMD_DATA_PICTURE_OPERATE_RET(CommandType.CMD_TYPE_DATA, 23),
	/**
	 * 视频操作结果
	 */
	CMD_DATA_VIDEO_OPERATE_RET(CommandType.CMD_TYPE_DATA, 24),
	/**
	 * 音频操作结果
	 */
	CMD_DATA_AUDIO_OPERATE_RET(CommandType.CMD_TYPE_DATA, 25),
	/**
	 * 软件操作结果
	 */
	CMD_DATA_SOFTWARE_OPERATE_RET(CommandType.CMD_TYPE_DATA, 26),
	/**
	 * 图片名称列表操作结果
	 */
	CMD_DATA_PICTURE_LIST_OPERATE_RET(CommandType.CMD_TYPE_DATA, 27),
	/**
	 * 视频名称列表操作结果
	 */
	CMD_DATA_VIDEO_LIST_OPERATE_RET(CommandType.CMD_TYPE_DATA, 28),
	/**
	 * 音频名称列表操作结果
	 */
	CMD_DATA_AUDIO_LIST_OPERATE_RET(CommandType.CMD_TYPE_DATA, 29),
	/**
	 * 软件名称列表操作结果
	 */
	CMD_DATA_SOFTWARE_LIST_OPERATE_RET(CommandType.CMD_TYPE_DATA, 30),

	/**
	 * 文件传输数据结束 CS
	 */
	CMD_COMMAND_CSStreamDataEnd(CommandType.CMD_TYPE_PROCEDURE, 101),
	/**
	 * 数据迁移开始 CS
	 */
	CMD_COMMAND_CSSyncInit(CommandType.CMD_TYPE_PROCEDURE, 102),
	/**
	 * 数据迁移结束 CS
	 */
	CMD_COMMAND_CSSyncEnd(CommandType.CMD_TYPE_PROCEDURE, 103),
	/**
	 * 迁移取消
	 */
	CMD_COMMAND_CSSyncCancel(CommandType.CMD_TYPE_CMD, 104),
	/**
	 * 获取物件 CS
	 */
	CMD_COMMAND_CSGetStuff(CommandType.CMD_TYPE_CMD, 106),
	/**
	 * 断点重联 CS
	 */
	CMD_COMMAND_CSRECONNECT(CommandType.CMD_TYPE_CMD, 107),

	/**
	 * CS waiting constants are all typed CMD_TYPE_CMD, even where the matching CS constant above
	 * is a PROCEDURE, as SyncInit, SyncEnd and StreamDataEnd are.
	 */
	CMD_COMMAND_WAIT_CSSyncInit(CommandType.CMD_TYPE_CMD, 108),
	CMD_COMMAND_WAIT_CSSyncEnd(CommandType.CMD_TYPE_CMD, 109),
	CMD_COMMAND_WAIT_CSSyncCancel(CommandType.CMD_TYPE_CMD, 110),
	CMD_COMMAND_WAIT_CSGetStuff(CommandType.CMD_TYPE_CMD, 111),
	CMD_COMMAND_WAIT_CSStreamDataEnd(CommandType.CMD_TYPE_CMD, 112),
	CMD_COMMAND_WAIT_CSRECONNECT(CommandType.CMD_TYPE_CMD, 113),
 
	/**
	 * 文件传输数据结束
	 */
	CMD_COMMAND_SCStreamDataEnd(CommandType.CMD_TYPE_PROCEDURE, 201),
	/**
	 * 数据迁移开始
	 */
	CMD_COMMAND_SCSyncInit(CommandType.CMD_TYPE_PROCEDURE, 202),
	/**
	 * 数据迁移结束
	 */
	CMD_COMMAND_SCSyncEnd(CommandType.CMD_TYPE_PROCEDURE, 203),
	/**
	 * 迁移取消
	 */
	CMD_COMMAND_SCSyncCancel(CommandType.CMD_TYPE_CMD, 204),
	/**
	 * 获取物件
	 */
	CMD_COMMAND_SCGetStuff(CommandType.CMD_TYPE_CMD, 206),
	/**
	 * 断点重联
	 */
	CMD_COMMAND_SCRECONNECT(CommandType.CMD_TYPE_CMD, 207),

	
	/**
	 * SC waiting constants are all typed CMD_TYPE_CMD; the two _SENDED entries have no counterpart
	 * among the CS waiting constants.
	 */
	CMD_COMMAND_WAIT_SCSyncInit(CommandType.CMD_TYPE_CMD, 208),
	CMD_COMMAND_WAIT_SCSyncEnd(CommandType.CMD_TYPE_CMD, 209),
	CMD_COMMAND_WAIT_SCSyncCancel(CommandType.CMD_TYPE_CMD, 2010),
	CMD_COMMAND_WAIT_SCGetStuff(CommandType.CMD_TYPE_CMD, 211),
	CMD_COMMAND_WAIT_SCStreamDataEnd(CommandType.CMD_TYPE_CMD, 212),
	CMD_COMMAND_WAIT_SCRECONNECT(CommandType.CMD_TYPE_CMD, 213),
	CMD_COMMAND_WAIT_SCSyncEnd_SENDED(CommandType.CMD_TYPE_CMD, 214),
	CMD_COMMAND_WAIT_SCCancel_SENDED(CommandType.CMD_TYPE_CMD, 215),
	
	/**
	 * Resend constants are PROCEDURE-typed, like the SyncInit constants they are named after.
	 */
	CMD_COMMAND_RESEND_CSSyncInit(CommandType.CMD_TYPE_PROCEDURE, 301),
	CMD_COMMAND_RESEND_SCSyncInit(CommandType.CMD_TYPE_PROCEDURE, 302),
	/**
	 * Serves as the "no command" value: CommandState.reset stores it in transition, and
	 * CommandUtils.toOperateRet and toDataCommand return it for any input they do not map.
	 */
	CMD_TRANSITION_NONE(CommandType.CMD_TYPE_TRANSITION, 501),
	
	;

	/**
	 * The constructor overwrites both initializers, so every constant ends up with the type and
	 * code given in its declaration.
	 */
	private int code = 0;
	private CommandType type = CommandType.CMD_TYPE_PROCEDURE;
	
	/**
	 * 定义迁移命令。
	 * 
	 * @param type
	 *            命令类型。
	 * @param code
	 *            命令码。
	 */
	private Command(final CommandType type, final int code) {
		this.code = code;
		this.type = type;
	}
	
	/**
	 * values() already builds a new array on each call, and the clone hands the caller a further
	 * copy; writes to it never reach the enum or other callers.
	 */
	public static Command[] getValues() {
		return (Command[])values().clone();
	}

	/**
	 * 获取迁移命令码。
	 * 
	 * @return 命令码。
	 */
	public int getCode() {
		// Codes are distinct across all constants, so a code identifies exactly one command.
		return this.code;
	}
	
	/**
	 * 获取迁移命令类型。
	 * 
	 */
	public CommandType getType() {
		return this.type;
	}
}
