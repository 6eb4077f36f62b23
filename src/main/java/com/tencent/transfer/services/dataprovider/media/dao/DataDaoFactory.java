/*
 * Builds a SYSSoftwareDAO through reflection. It looks up the class name registered under the
 * E_CLASS_INDEX_SYSSOFTWAREDao index and calls that class's static getIDao(Context). It returns
 * null when no class name is registered, or when the reflective call or the cast throws; that
 * failure is logged.
 */
package com.tencent.transfer.services.dataprovider.media.dao;

import android.content.Context;

import com.tencent.transfer.tool.DaoClassIndex;
import com.tencent.transfer.tool.DaoClassNames;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.ReflectUtil;

public class DataDaoFactory
{
    /***
     * 通过反射获取软件数据DAO
     */
    public static SYSSoftwareDAO getDataDao(Context content)
    {
        String daoClassName = null;
        
        daoClassName = DaoClassNames.getDaoClassName(DaoClassIndex.E_CLASS_INDEX_SYSSOFTWAREDao.getIndex());
        if (null == daoClassName)
        {
            return null;
        }
        
        Logger.info("DataDaoFactory", "getDataDao, className=" + daoClassName);
        SYSSoftwareDAO dao = null;
        try
        {
            // The target must declare a static getIDao taking exactly one Context. A wrong return
            // type fails the cast and is caught below like any other exception.
            dao = (SYSSoftwareDAO)ReflectUtil.invokeStaticMethod(daoClassName, "getIDao",
                    new Object[] { content }, new Class[] { Context.class });
        }
        catch (Exception e)
        {
            Logger.error("DataDaoFactory", "getDataDao e=" + String.valueOf(e));
        }
        return dao;
    }
}
