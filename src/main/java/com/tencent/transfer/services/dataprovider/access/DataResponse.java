/*
 * DataContainer that also carries the OperationResult of the read producing it.
 */
package com.tencent.transfer.services.dataprovider.access;

public class DataResponse extends DataContainer {
    /**
     * 操作结果。
     */
    private OperationResult result;

    public OperationResult getResult() {
        return result;
    }

    public void setResult(OperationResult result) {
        this.result = result;
    }

}
