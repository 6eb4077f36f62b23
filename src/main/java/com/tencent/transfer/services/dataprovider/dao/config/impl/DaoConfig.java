package com.tencent.transfer.services.dataprovider.dao.config.impl;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.dao.base.EntityAccessor;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;

/**
 * 获取各类数据Dao对象的接口
 */
public interface DaoConfig {

    /**
     * 获取通讯录联系人的 Dao对象
     * @return   IDao
     */
    public IDao getContactDao(Context context);

    /**
     * Setters only record a class name, and the matching getter creates an object from it. Getters
     * give null when no name is set, except UtilsDao, which falls back to a default.
     */
    public void setContactClassName(String className);

    /**
     * 获取分组信息操作 Dao对象
     * @return  EntityAccessor
     */
    public EntityAccessor getGroupDao(Context context);

    public void setGroupClassName(String className);

    /**
     * 获取短信操作 Dao对象
     * @return  IDao
     */
    public IDao getSmsDao(Context context);

    public void setSmsClassName(String className);

    /**
     * 获取通话记录Dao对象
     * @return  IDao
     */
    public IDao getCallLogDao(Context context);

    public void setCallLogClassName(String className);

    /**
     * 获取Utils Dao对象
     * @return  UtilsDao
     */
    public UtilsDao getUtilsDao(Context context);

    public void setUtilsClassName(String utilsClassName);

    /**
     * 获取Bookmark Dao对象
     * @return  IDao
     */
    public IDao getBookMarkDao(Context context);

    public void setBookMarkClassName(String bookMarkClassName);

}
