package com.tencent.transfer.services.transfer.command;

/**
 * 数据迁移命令标识。
 */
public interface CommandMarker {
}
