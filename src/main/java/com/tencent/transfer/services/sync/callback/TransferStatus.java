/*
 * Mutable snapshot of done, failed and total counts plus a finished flag.
 */
package com.tencent.transfer.services.sync.callback;

public class TransferStatus {
  public int done;
  public int failed;
  public boolean finished;
  public int total;
}
