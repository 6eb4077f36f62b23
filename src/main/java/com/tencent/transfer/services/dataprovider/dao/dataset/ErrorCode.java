/*
 * Fixed integer codes for per-item outcomes; getCode returns the number that goes into a result
 * array, from 0 to 3.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

/**
 * Per-item result codes the DAOs write into their result arrays. TCC_ERR_NONE is 0, the value a
 * fresh int[] already holds, and the only code DataProvider counts as success.
 */
public enum ErrorCode {
    TCC_ERR_NONE(0),
    TCC_ERR_DATA_INVALID(1),
    TCC_ERR_DATA_COMMAND_FAILED(2),
    TCC_ERR_ENTITY_NOT_FOUND(3);

    private int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
