/*
 * Lists four device kinds; ordinals follow declaration order, OPHONE first and UNKNOWN last.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

public enum DeviceType {
    OPHONE,
    GENERAL,
    HUAWEI_U8500,
    UNKNOWN;
}
