/*
 * Contract for listing, fetching by ids, removing and replacing entity lists, reporting success as
 * booleans.
 */
package com.tencent.transfer.services.dataprovider.dao.base;

import java.util.List;

public abstract interface EntityAccessor
{
  public abstract List queryAll();
  
  public abstract List queryByIds(List ids);
  
  public abstract boolean removeEntities(List entities);
  
  public abstract boolean replaceEntities(List oldEntities, List newEntities);
}
