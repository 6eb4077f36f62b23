/*
 * Kinds of record set; each data set class here reports one of them from getDataType.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

public enum DataType {
    VCARD,
    VMESSAGE,
    VCALLLOG,
    VWBLIST,
    VBOOKMARK,
	VCALENDAR
}
