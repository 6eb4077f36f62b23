/*
 * Checksum filter choices grouped by data kind. The computeChecksum methods here accept one but
 * never read it, so every value yields the same result.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

public enum FilterType {
    
    FILTER_ALL,
    
    FILTER_CONTACT_ALL_WITH_PHOTO_MD5_WITHOUT_GROUP,
    
    FILTER_CONTACT_ALL_WITH_PHOTO_MD5,
    FILTER_CONTACT_ALL_ITEMS,
    FILTER_CONTACT_NO_PHOTO_NO_PHOTOMD5_NO_GROUP,
    FILTER_CONTACT_NO_PHOTO,
    FILTER_CONTACT_NO_GROUP,
    FILTER_CONTACT_ONLY_PHOTO,
    FILTER_CONTACT_ONLY_GROUP_ID,
    FILTER_CONTACT_ONLY_DISPLAY_NAME,
    
    FILTER_SMS_ALL,
    FILTER_SMS_PHONENUM,
    
    FILTER_CALLlOG_ALL,
    FILTER_CALLlOG_DATE,
    FILTER_CALLLOG_PHONENUM
}
