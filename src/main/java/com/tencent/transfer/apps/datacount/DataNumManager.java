/*
 * Each getter builds a fresh DataNumObject from one DataDaoFactory type, passing 0, 2, 4, 5 and 6
 * in turn, and logs the result. Only num is filled; totalSize stays 0.
 */
package com.tencent.transfer.apps.datacount;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.wscl.util.Logger;

/**
 * Counts the phone's local data, one type per getter in the order of ScanFile's codes 1 to 5:
 * contacts, SMS, call log, bookmarks, calendar.
 */
public class DataNumManager {

    private final Context context;

    private DataNumListener listener;

    /**
     * The context is handed unchanged to DataDaoFactory on every count.
     */
    public DataNumManager(Context context) {
        this.context = context;
    }

    public void setListener(DataNumListener listener) {
        this.listener = listener;
    }

    public DataNumObject getFirstCount() {
        return count(0);
    }

    public DataNumObject getSecondCount() {
        return count(2);
    }

    public DataNumObject getThirdCount() {
        return count(4);
    }

    public DataNumObject getFourthCount() {
        return count(5);
    }

    public DataNumObject getFifthCount() {
        return count(6);
    }

    /**
     * A type whose store cannot be opened counts 0.
     */
    private DataNumObject count(int daoType) {
        DataNumObject obj = new DataNumObject();
        // Nothing is cached: every getter call queries the store again, so two calls can differ if
        // data changes in between. The numbers passed here are DataDaoFactory's types, not the
        // getters' positions, so changing one means checking both.
        IDao dao = DataDaoFactory.getDataDao(daoType, context);
        if (dao != null) {
            // queryNumber's result is stored as it is. A null dao leaves the default 0, which
            // cannot be told apart from an empty store.
            obj.num = dao.queryNumber();
        }
        Logger.d("DataNumManager", "count type " + daoType + " = " + obj.num);
        return obj;
    }
}
