/*
 * Maps a numeric data type to a class name through DaoClassNames and builds the instance by
 * reflectively calling that class's static getIDao(Context). Null is returned for unmapped types
 * and for any failure during the reflective call, so callers must check the result.
 */
package com.tencent.transfer.services.dataprovider.dao.base;

import android.content.Context;

import com.tencent.transfer.tool.DaoClassIndex;
import com.tencent.transfer.tool.DaoClassNames;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.ReflectUtil;

public class DataDaoFactory
{
  public static IDao getDataDao(int dataType, Context context)
  {
    String className = null;
    Logger.info("DataDaoFactory", "getDataDao, dataType=" + dataType + " context=null :" + (null == context));
    // Only types 0, 2, 4, 5 and 6 are mapped; any other value, such as 1 or 3, leaves className
    // null and returns null before any reflection.
    switch (dataType)
    {
    case 0: 
      className = DaoClassNames.getDaoClassName(DaoClassIndex.E_CLASS_INDEX_SYSContactDao.getIndex());
      break;
    case 2: 
      className = DaoClassNames.getDaoClassName(DaoClassIndex.E_CLASS_INDEX_SYSSmsDao.getIndex());
      break;
    case 4: 
      className = DaoClassNames.getDaoClassName(DaoClassIndex.E_CLASS_INDEX_SYSCallLogDao.getIndex());
      break;
    case 5: 
      className = DaoClassNames.getDaoClassName(DaoClassIndex.E_CLASS_INDEX_SYSBookMarkDao.getIndex());
      break;
    case 6: 
      className = DaoClassNames.getDaoClassName(DaoClassIndex.E_CLASS_INDEX_SYSCalendarNewDao.getIndex());
      break;
    default: 
      break;
    }
    if (null == className) {
      return null;
    }
    Logger.info("DataDaoFactory", "getDataDao, className=" + className);
    IDao dao = null;
    try
    {
      // the DAO class provides a static getIDao(Context) factory method
      dao = (IDao)ReflectUtil.invokeStaticMethod(className, "getIDao", new Object[] { context }, new Class[] { Context.class });
    }
    catch (Exception e)
    {
      // Errors such as a missing class or method are only logged; dao stays null.
      Logger.error("DataDaoFactory", "getDataDao e=" + e.toString());
    }
    return dao;
  }
}
