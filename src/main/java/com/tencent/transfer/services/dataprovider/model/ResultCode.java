/*
 * Two-value result: SUCC with code 0 and FAIL with code 1.
 */
package com.tencent.transfer.services.dataprovider.model;

public enum ResultCode {

    SUCC(0),
    FAIL(1);

    private int code;

    private ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
