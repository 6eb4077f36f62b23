/*
 * Serializable holder whose fields both start at 0; DataNumManager sets only num.
 */
package com.tencent.transfer.apps.datacount;

import java.io.Serializable;

/**
 * How many items of one data type there are, and their total size.
 */
public class DataNumObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public int num = 0;

    public long totalSize = 0;
}
