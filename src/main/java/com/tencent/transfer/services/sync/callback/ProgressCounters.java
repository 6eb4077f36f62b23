/*
 * Mutable tallies of total, sent, added, updated, failed and skipped items.
 */
package com.tencent.transfer.services.sync.callback;

public class ProgressCounters {
  public int total;
  public int sent;
  public int added;
  public int updated;
  public int failed;
  public int skipped;
}
