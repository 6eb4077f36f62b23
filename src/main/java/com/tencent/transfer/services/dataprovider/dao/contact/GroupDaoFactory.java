/*
 * getGroupDao returns the group accessor stored in the DaoProvider, or on first use creates
 * SysContactGroupDaoV1 when DeviceInfo.isBeforeApi5() is true and SysContactGroupDaoV2 otherwise.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

import android.content.Context;
import android.os.Build;

import com.tencent.transfer.services.dataprovider.dao.base.EntityAccessor;
import com.tencent.transfer.services.dataprovider.dao.config.impl.DaoProvider;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;

public abstract class GroupDaoFactory implements EntityAccessor {

    public static EntityAccessor getGroupDao(Context context) {
        EntityAccessor groupDaoInstance = DaoProvider.getInstance(context).getGroupDao();
        if (groupDaoInstance == null) {
            Logger.warn("IGroupDao", " IGroupDao is null model is" + Build.MODEL);
            if (DeviceInfo.isBeforeApi5()) {
                groupDaoInstance = new SysContactGroupDaoV1(context);
            } else {
                groupDaoInstance = new SysContactGroupDaoV2(context);
            }
            // Storing the new instance back means the version check and warning run only while the
            // provider holds null, and later calls reuse this object.
            DaoProvider.getInstance(context).setGroupDao(groupDaoInstance);
        }
        return groupDaoInstance;
    }
}
