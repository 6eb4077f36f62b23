/*
 * Outcome of HttpServerManager.start; getCode gives 0, 1 or 2 in declaration order.
 */
package com.tencent.transfer.services.httpserver;

/** 服务启动码 */
public enum StartStatus {
    SUCC(0),
    SOCKET_USED(1),
    ERROR(2);


    private StartStatus(int pCode) {
        this.code = pCode;
    }

    public int getCode() {
        return this.code;
    }

    private int code;
}
