/*
 * Three write outcomes, each holding the integer code given in its constructor, from 0 to 2.
 */
package com.tencent.transfer.services.dataprovider.media.dataProcess;

enum WriteResult {
    DATA_WRITE_SUCC(0),
    OTHER_ERROR(1),
    MEMORY_NOTENOUGH_ERROR(2);
    private int code;

    private WriteResult(int Result) {
        code = Result;

    }
}
