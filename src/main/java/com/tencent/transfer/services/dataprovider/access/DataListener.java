/*
 * Callback that receives a data type, command, total and current counts, payload and description.
 */
package com.tencent.transfer.services.dataprovider.access;

public interface DataListener {
    void onDataEvent(DataType dataType, int command, int total, int current, Object data,
            String desc);
}
