/*
 * Outcomes reported in a ConnectEvent: client connect success, server accept success, or failure.
 */
package com.tencent.transfer.services.socketdelegate;

/**
 * 连接事件类型
 *
 */
public enum ConnectEventType
{
    /** 作为Client时连接成功 */
	EDele_Conn_Succ,
	/** 作为Server时连接成功 */
	EDele_Accept_Succ,
	/** 连接失败，message字段表示具体原因  */
	EDele_Conn_Fail;

    public static ConnectEventType[] getValues()
    {
        return ConnectEventType.values().clone();
    }
}
