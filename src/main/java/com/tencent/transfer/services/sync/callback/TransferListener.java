/*
 * Callbacks a transfer reports to: item count, per-item counters, progress, result, stop reason
 * and completion.
 */
package com.tencent.transfer.services.sync.callback;

public interface TransferListener {
  void onCount(int count);

  void onItem(int index, ProgressCounters counters);

  void onProgress(int type, int current, int total);

  void onResult(boolean success);

  void onStop(int reason);

  void onComplete();
}
