/*
 * Builds and caches one data-access object per data kind (contacts, groups, SMS, call logs,
 * bookmarks, utils) for the whole process. The singleton's constructor reads class names through
 * ConfigLoader into a ReflectDaoConfig. Each getter asks that config to build its object on the
 * first call and hands back the cached one afterwards. The setters replace a cached object
 * directly, bypassing the config.
 */
package com.tencent.transfer.services.dataprovider.dao.config.impl;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.dao.base.EntityAccessor;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.adaptive.config.ConfigLoader;
import com.tencent.wscl.util.Logger;

/**
 * 用于生成： 以下Dao对象
 * 约定：
 * 对应的配置项内容为Null，对应获取的dao对象则为null（UtilsDao 除外，此时使用默认实现）
 *
 */
public class DaoProvider {
    /**
     * Context from the first getInstance call; it is passed to every object the config builds.
     */
    private Context context;
    private DaoConfig daoConfig;
    private IDao contactDao;
    private EntityAccessor groupDao;
    private IDao smsDao;
    private IDao callLogDao;
    private IDao bookMarkDao;
    private UtilsDao utilsDao;
    private static DaoProvider instance;

    /**
     * 获取DaoProvider的对象
     * @param context
     * @return
     */
    public synchronized static DaoProvider getInstance(Context context){
        // Only the first caller's context is kept; later calls with another context get the
        // existing instance unchanged.
        if (instance ==null){
            instance = new DaoProvider(context);
        }
        return instance;
    }

    /**
     * 构造一个DaoProvider的对象，并导入配置
     * @param context
     */
    private DaoProvider(Context context) {
        super();
        this.context = context;
        // A load failure is logged. If daoConfig was not set, an empty config is used, so the
        // getters follow the null-entry convention above.
        try {
            loadConfig();
        } catch (Throwable e) {
            Logger.error("AdaptiveCore", e.getMessage());
            if (daoConfig == null) {
                daoConfig = new ReflectDaoConfig();
            }
        }
    }

    /**
     *  导入配置，记录各个Dao的实现类名
     */
    private void loadConfig() {
        ConfigLoader configLoader = new ConfigLoader(context);
        Logger.info("AdaptiveCore", "start to parse config xml ");
        // This runs before daoConfig is assigned, so if parsing throws, daoConfig stays null and
        // the constructor substitutes an empty config.
        configLoader.loadConfig();
        daoConfig = new ReflectDaoConfig();
        daoConfig.setBookMarkClassName(configLoader.getBookmarkDaoString());
        daoConfig.setCallLogClassName(configLoader.getCalllogDaoString());
        daoConfig.setContactClassName(configLoader.getContactDaoString());
        daoConfig.setGroupClassName(configLoader.getGroupDaoString());
        daoConfig.setSmsClassName(configLoader.getSmsDaoString());
        daoConfig.setUtilsClassName(configLoader.getUtilsDaoString());
    }

    /**
     *  获取书签 Dao 对象
     */
    public IDao getBookMarkDao(){
        // A null result is not cached, so with a missing or failing class each call tries the
        // reflective build again; the same holds for the other getters.
        if (bookMarkDao !=null){
            return bookMarkDao;
        }
        bookMarkDao = daoConfig.getBookMarkDao(context);
        return bookMarkDao;
    }

    /**
     * 获取通话记录 Dao对象
     *      @return
     *              IDao
     */
    public IDao getCallLogDao(){
        if(callLogDao !=null){
            return callLogDao;
        }
        callLogDao =daoConfig.getCallLogDao(context);
        return callLogDao;
    }

    /**
     * 获取通讯录联系人 Dao对象
     *      @return
     *              IDao
     */
    public IDao getContactDao(){
        if (contactDao !=null){
            return contactDao;
        }
        contactDao = daoConfig.getContactDao(context);
        return contactDao;
    }

    public EntityAccessor getGroupDao(){
        if (null != groupDao){
            return groupDao;
        }
        groupDao =daoConfig.getGroupDao(context);
        return groupDao;
    }

    public IDao getSmsDao(){
        if (smsDao !=null){
            return smsDao;
        }
        smsDao = daoConfig.getSmsDao(context);
        return smsDao;
    }

    public UtilsDao getUtilsDao(){
        if (utilsDao !=null){
            return utilsDao;
        }
        // Unlike the other getters, this never yields null, because the config falls back to
        // DefaultUtilsDao; there is no setter for this one.
        utilsDao = daoConfig.getUtilsDao(context);
        return utilsDao;
    }


    /**
     * Overrides the cached object; passing null makes the next getContactDao rebuild it from the
     * config.
     */
    public void setContactDao(IDao contactDao) {
        this.contactDao = contactDao;
    }

    public void setGroupDao(EntityAccessor groupDao) {
        this.groupDao = groupDao;
    }

    public void setSmsDao(IDao smsDao) {
        this.smsDao = smsDao;
    }

    public void setCallLogDao(IDao callLogDao) {
        this.callLogDao = callLogDao;
    }


    public void setBookMarkDao(IDao bookMarkDao) {
        this.bookMarkDao = bookMarkDao;
    }
}
