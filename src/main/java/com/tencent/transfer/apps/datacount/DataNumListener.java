package com.tencent.transfer.apps.datacount;

/**
 * Registered with DataNumManager by the data count logic; the counts themselves are returned by
 * the getters.
 */
public interface DataNumListener {
}
