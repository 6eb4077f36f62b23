/*
 * Access contract: batch add and update that fill result arrays, batch query by ids, id listing,
 * name lookup by id, and a count.
 */
package com.tencent.transfer.services.dataprovider.dao.base;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;

import java.util.List;

public abstract interface IDao
{
  public abstract boolean add(List dataSets, List ids, int[] results);
  
  public abstract boolean update(List dataSets, int[] results);
  
  public abstract DataSet[] queryBatch(String[] ids);
  
  public abstract List getAllEntityId(List ids, boolean option);
  
  public abstract String queryNameById(String id);
  
  public abstract int queryNumber();
}
