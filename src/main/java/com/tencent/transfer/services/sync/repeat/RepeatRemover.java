/*
 * Single-method contract for duplicate filters given a DAO, a source list and addList.
 */
package com.tencent.transfer.services.sync.repeat;

import com.tencent.transfer.services.dataprovider.dao.base.IDao;

import java.util.List;

public interface RepeatRemover {
  List removeRepeat(IDao dao, List sourceList, List addList);
}
