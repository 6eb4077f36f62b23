/*
 * Session contract that takes a TransferListener, starts, and sends lists of items.
 */
package com.tencent.transfer.services.sync.callback;

import java.util.List;

public interface DataSession {
  void setListener(TransferListener listener);

  void start();

  void sendItems(List items);
}
