package com.tencent.transfer.tool;

import android.os.Message;

/**
 * 消息处理
 * */
public interface MessageHandler
{
    /**
     * 
     * description：是否可以处理消息
     * @return 是否可用
     */
    public boolean isAvailable();

    /**
     * 
     * description：处理消息
     * @param message
     */
    public void handleMessage(Message message);
}
