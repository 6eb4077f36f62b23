/*
 * Builds each data-access object by reflection from a stored class name. The setters record the
 * names, and each getter passes its name with the context to instantiate. That method loads the
 * class and calls its public constructor taking a single Context; an empty name or any failure
 * yields null. Each getter builds a new object per call, so callers cache the result.
 */
package com.tencent.transfer.services.dataprovider.dao.config.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.transfer.services.dataprovider.dao.base.EntityAccessor;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.wscl.util.Logger;

/**
 * 采用反射的手段初始化Dao类
 */
class ReflectDaoConfig implements DaoConfig {

    /**
     * Fully qualified class names; null until set, which makes the matching getter return null.
     */
    private String bookMarkClassName;

    private String callLogClassName;

    private String contactClassName;

    private String groupClassName;

    private String smsClassName;

    private String utilsClassName;


    public ReflectDaoConfig() {
        super();
    }

    @Override
    public IDao getBookMarkDao(Context context) {
        // The cast is outside instantiate's try, so a class that builds but does not implement
        // IDao throws ClassCastException here; the name is logged even when the result is null.
        IDao dao = (IDao) instantiate(bookMarkClassName, context, null);
        Logger.info("AllSysDao", "BookMarkDao is  " + bookMarkClassName);
        return dao;
    }

    @Override
    public void setBookMarkClassName(String bookMarkClassName) {
        this.bookMarkClassName = bookMarkClassName;
    }

    @Override
    public IDao getCallLogDao(Context context) {
        IDao dao = (IDao) instantiate(callLogClassName, context, null);
        Logger.info("AllSysDao", "CallLogDao is  " + callLogClassName);
        return dao;
    }

    @Override
    public IDao getContactDao(Context context) {
        IDao dao = (IDao) instantiate(contactClassName, context, null);
        Logger.info("AllSysDao", "contactDao is  " + contactClassName);
        return dao;
    }

    @Override
    public EntityAccessor getGroupDao(Context context) {
        EntityAccessor dao = (EntityAccessor) instantiate(groupClassName, context, null);
        Logger.info("AllSysDao", "groupDao is  " + groupClassName);
        return dao;
    }

    @Override
    public IDao getSmsDao(Context context) {
        IDao dao = (IDao) instantiate(smsClassName, context, null);
        Logger.info("AllSysDao", "sMSDao is  " + smsClassName);
        return dao;
    }

    @Override
    public UtilsDao getUtilsDao(Context context) {
        UtilsDao dao = (UtilsDao) instantiate(utilsClassName, context, null);
        Logger.info("AllSysDao", "utilsDao is  " + utilsClassName);
        // The only getter with a fallback: a null or failed build gives a DefaultUtilsDao, so this
        // never returns null.
        if(dao == null){
            dao = new DefaultUtilsDao(context);
        }
        return dao;
    }

    @Override
    public void setContactClassName(String contactClassName) {
        this.contactClassName = contactClassName;
    }

    @Override
    public void setGroupClassName(String groupClassName) {
        this.groupClassName = groupClassName;
    }

    @Override
    public void setSmsClassName(String smsClassName) {
        this.smsClassName = smsClassName;
    }

    @Override
    public void setCallLogClassName(String callLogClassName) {
        this.callLogClassName = callLogClassName;
    }

    @Override
    public void setUtilsClassName(String utilsClassName) {
        this.utilsClassName = utilsClassName;
    }

    @Override
    public String toString() {
        return "contactDao-> " + this.contactClassName + "\t" + "groupDao-> " + this.groupClassName + "\t"
                + "sMSDao-> " + this.smsClassName + "\t" + "calllogDao-> " + this.callLogClassName + "\t"
                + "utilsDao-> " + this.utilsClassName + "\t" + "bookMarkDao-> " + this.bookMarkClassName;
    }

    /**
     * 采用反射的方式来实例化Dao对象，类名为空或实例化失败时返回null
     * @param className
     * @param context
     * @param classLoader 未使用
     * @return
     */
    private Object instantiate(String className,Context context,Object classLoader){
        // TextUtils.isEmpty treats null and "" alike, so an unset name returns null without
        // attempting a class load.
        if (TextUtils.isEmpty(className)){
            return null;
        }
        try {
            // getConstructor finds only a public constructor with exactly one Context parameter; a
            // missing one, a failing constructor or an unknown class throws and is caught below.
            Object cls = Class.forName(className).getConstructor(Context.class).newInstance(context);
            return cls;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
