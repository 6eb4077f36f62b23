/*
 * Store contract: put bytes under a key, put a map, add items, read items back.
 */
package com.tencent.transfer.services.sync.callback;

import java.util.List;
import java.util.Map;

public interface DataStore {
  boolean putBytes(String key, byte[] data);

  boolean putMap(Map map);

  boolean addItems(List items);

  List getItems();
}
