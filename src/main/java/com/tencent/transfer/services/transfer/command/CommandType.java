package com.tencent.transfer.services.transfer.command;

/**
 * 迁移命令类型
 *
 */
public enum CommandType {
	/**
	 * 数据项命令。
	 */
	CMD_TYPE_DATA,
	/**
	 * 基本命令。
	 */
	CMD_TYPE_CMD,
	/**
	 * 迁移过渡状态。
	 */
	CMD_TYPE_TRANSITION,
	/**
	 * 迁移状态。
	 */
	CMD_TYPE_PROCEDURE,
}
