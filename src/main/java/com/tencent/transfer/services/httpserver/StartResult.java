package com.tencent.transfer.services.httpserver;

/** 服务启动结果 */
public class StartResult {
    /**
     * Defaults to SUCC. start always overwrites it.
     */
    public StartStatus status = StartStatus.SUCC;
    /**
     * Echoes the port that was requested, even when the start failed.
     */
    public int port;
}
