/*
 * Change kinds ADD, MDF and REPEAT with codes 0, 1 and 2, equal to their ordinals.
 */
package com.tencent.transfer.services.dataprovider.model;

public enum ChangeType {
    ADD(0),
    MDF(1),
    REPEAT(2);

    private int code;

    private ChangeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
