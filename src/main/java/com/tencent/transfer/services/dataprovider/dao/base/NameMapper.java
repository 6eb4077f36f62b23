/*
 * Converts a name string with encodeName and reverses it with decodeName.
 */
package com.tencent.transfer.services.dataprovider.dao.base;

public abstract interface NameMapper
{
  public abstract String encodeName(String name);
  
  public abstract String decodeName(String name);
}
