/*
 * Three action outcomes; copyValues returns a cloned array of all values.
 */
package com.tencent.transfer.services.dataprovider.dao.base;

public enum ActionResult
{
  ENTITY_NOT_FOUND,  ACTION_SUCCEED,  ACTION_FAILED;
  
  public static ActionResult[] copyValues()
  {
    return (ActionResult[])values().clone();
  }
}
