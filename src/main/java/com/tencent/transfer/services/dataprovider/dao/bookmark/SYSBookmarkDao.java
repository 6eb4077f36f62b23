/*
 * Abstract base for bookmark access that also holds the lookup of the shared instance. Subclasses
 * supply getAllUrl together with the IDao methods.
 */
package com.tencent.transfer.services.dataprovider.dao.bookmark;

import android.content.Context;
import android.os.Build;

import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.config.impl.DaoProvider;
import com.tencent.wscl.util.Logger;

import java.util.List;

/**
 * Base bookmark DAO; getIDao returns the one cached in DaoProvider, building it on first use.
 */
public abstract class SYSBookmarkDao implements IDao {

    public static IDao getIDao(Context context) {
        IDao bookmarkDao = DaoProvider.getInstance(context).getBookMarkDao();
        // When DaoProvider has no instance yet, the device model is logged and a SYSBookmarkDaoV2
        // is built and stored in DaoProvider, so later calls with any context get that same object
        // back.
        if (bookmarkDao == null) {
            Logger.w("IDao", " IDao bookmark is null model is" + Build.MODEL);
            bookmarkDao = new SYSBookmarkDaoV2(context);
            DaoProvider.getInstance(context).setBookMarkDao(bookmarkDao);
        }
        return bookmarkDao;
    }

    /**
     * The URL of every bookmark.
     */
    public abstract List getAllUrl();
}
