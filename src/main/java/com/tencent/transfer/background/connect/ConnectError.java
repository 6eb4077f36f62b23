/*
 * Three connection error kinds, each with a fixed integer code (0, 1, 2) read through getCode. The
 * background clients pass these codes to listener onError.
 */
package com.tencent.transfer.background.connect;

/**
 * 连接错误节点定义
 */
public enum ConnectError {

    CONN_CLOSE(0),
    CONN_FAIL(1),
    DATA_ERR(2);

    private int code = 0;

    ConnectError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
