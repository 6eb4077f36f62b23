package com.tencent.transfer.services.transfer;

/**
 * Engine层的结果
 * SUCC 成功 
 * CANCEL 中断
 * ERROR 失败
 * ENGIN_EXCEPTTION Engine发生异常
 * NET_ERROR_TIMEOUT 网络超时
 * NET_ERROR_SOCKET_CLOSE 网络断开
 */
public enum ResultCode
{
    /**
     * Codes are compared as plain ints, and SUCC's 0 equals the default of an unset int field.
     */
    SUCC(0), CANCEL(2), ERROR(4), ENGIN_EXCEPTTION(19000), NET_ERROR_TIMEOUT(10000), NET_ERROR_SOCKET_CLOSE(
            10001), NET_ERROR_SOCKET_UNREACHABLE(10002);

    private int code = 0;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
