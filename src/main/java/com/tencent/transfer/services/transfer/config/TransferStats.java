/*
 * Four public counters for bytes and items sent and received, each starting at zero.
 */
package com.tencent.transfer.services.transfer.config;

import java.io.Serializable;

public class TransferStats implements Serializable {
    public long bytesSent = 0;
    public long bytesReceived = 0;
    public long itemsSent = 0;
    public long itemsReceived = 0;
}
