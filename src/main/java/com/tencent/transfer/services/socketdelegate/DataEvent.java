/*
 * Message handed to DataListener: event type, connection code, text and raw bytes.
 */
package com.tencent.transfer.services.socketdelegate;

/**
 * 数据消息基类
 *
 */
public class DataEvent
{
	public DataEventType type;

	public int connId;

	public String message;

	public byte[] data;
}
