package com.tencent.transfer.services.transfer;

/**
 * TransferEngine的角色
 */
public enum EngineType
{
    /**
     * Any value other than ETEngineClinet, null included, runs the engine as server.
     */
    ETEngineServer, // 作为服务器 对应Client
    ETEngineClinet // 作为客户端 对应 Server
}
