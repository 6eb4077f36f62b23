/*
 * Kinds of DataEvent the delegates dispatch: socket closed, data error, data received, data sent.
 */
package com.tencent.transfer.services.socketdelegate;

public enum DataEventType
{
    EDele_Socket_Close,
    EDele_Data_Err,
    EDele_Data_Received,
	EDele_Data_Sended;

    public static DataEventType[] getValues()
    {
        return DataEventType.values().clone();
    }
}
