/*
 * Gathers local signals about how recently this phone's data was created: the earliest timestamp
 * among listed applications, contacts, call logs and SMS, plus an application count. isDataFresh
 * checks them against a 48-hour window and a count limit, and NewMachineRequest sends the same
 * values to a server. Each getter queries its source anew and shares no state. A getter returns 0
 * when its source or timestamp list is missing, the current time when the list is empty, and
 * otherwise the smallest non-null timestamp, so a missing source reads as stale and an empty one
 * as fresh.
 */
package com.tencent.transfer.apps.newmachine.check;

import android.content.Context;

import com.tencent.wscl.util.Logger;
import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.callLog.SYSCallLogDaoV2;
import com.tencent.transfer.services.dataprovider.dao.contact.SYSContactDaoV2;
import com.tencent.transfer.services.dataprovider.dao.sms.SYSSmsDaoV2;
import com.tencent.transfer.services.dataprovider.media.dao.ApplicationManager;
import com.tencent.transfer.services.dataprovider.model.SoftwareItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 迁移检测请求（预请求）。
 */
public class TransferDataChecker {

    private static final String logTag = TransferDataChecker.class.getSimpleName();

    /**
     * Only static methods; no instances are made.
     */
    private TransferDataChecker() {

    }

    /**
     * 判断手机中的数据是否新鲜
     *
     * @param context
     *            上下文
     * @return 是否鲜数据
     */
    public static boolean isDataFresh(Context context) {
        long currTime = System.currentTimeMillis();

        //应用
        long softTime = getMediaTime(context);
        // 2 * 24 * 3600 * 1000L is 172,800,000 ms, 48 hours; the L suffix makes the product long.
        // A timestamp 3 days old gives 259,200,000 ≥ 172,800,000, so the data is stale.
        if ((currTime - softTime) >= 2 * 24 * 3600 * 1000L) {
            // Checks stop at the first stale signal, so later sources are not queried.
            return false;
        }

        //联系人
        long contTime = getContactTime(context);
        if ((currTime - contTime) >= 2 * 24 * 3600 * 1000L) {
            return false;
        }

        //安装返回备份的应用
        int softNum = getFailedAppCount(context);
        // More than 3 counted applications makes the data stale; 3 or fewer passes.
        if (softNum > 3) {
            return false;
        }

        //通话记录
        long callTime = getCallLogTime(context);
        if ((currTime - callTime) >= 2 * 24 * 3600 * 1000L) {
            return false;
        }

        //短信
        long smsTime = getSmsTime(context);
        if ((currTime - smsTime) >= 2 * 24 * 3600 * 1000L) {
            return false;
        }

        return true;
    }

    public static long getMediaTime(Context context) {
        ApplicationManager appMgr = new ApplicationManager(context);
        List<SoftwareItem> failApps = new ArrayList<SoftwareItem>();
        // failApps is read after the call to split the no-apps case: with no listed apps, an empty
        // failApps counts as fresh and a non-empty one as stale.
        List<SoftwareItem> apps = appMgr.listApplications(false, false, true, false, failApps);
        if (apps != null && apps.size() > 0) {
            //有成功安装三方应用
            return getEarliestTime(apps);
        }
        // The current time marks this as fresh; the 0 below makes isDataFresh treat it as stale.
        if (failApps.size() <= 0) {
            return System.currentTimeMillis();
        }
        return 0;
    }

    public static long getContactTime(Context context) {
        //联系人
        IDao dao = DataDaoFactory.getDataDao(0, context);
        if (dao == null) {
            return 0;
        }
        // The DAO for type 0 is cast to SYSContactDaoV2, so a different DAO class would throw
        // ClassCastException, which this method does not catch.
        List<Long> timeList = ((SYSContactDaoV2) dao).getContactTimes();
        if (timeList == null) {
            return 0;
        }
        // An empty list means no contacts and is treated as fresh by returning now, unlike the
        // null case above.
        if (timeList.size() <= 0) {
            return System.currentTimeMillis();
        }

        long minTime = Long.MAX_VALUE;
        //添加联系人的时间
        Iterator<Long> iterator = timeList.iterator();
        while (iterator.hasNext()) {
            Long time = iterator.next();
            // Null entries are skipped; if every entry is null, minTime stays Long.MAX_VALUE and
            // the current time is returned.
            if (time == null) {
                continue;
            }
            if (time < minTime) {
                minTime = time;
            }
        }

        Logger.i(logTag, "shortedTime = " + minTime);

        return minTime == Long.MAX_VALUE ? System.currentTimeMillis() : minTime;
    }

    /**
     * 获取安装返回备份的应用数量
     *
     * @param context
     *            上下文
     * @return 应用数量
     */
    public static int getFailedAppCount(Context context) {
        ApplicationManager appMgr = new ApplicationManager(context);
        List<SoftwareItem> failApps = new ArrayList<SoftwareItem>();
        List<SoftwareItem> apps = appMgr.listApplications(false, false, true, false, failApps);
        // When any app is listed, that count is returned and failApps is ignored; the failed count
        // applies only when none is listed.
        if (apps != null && apps.size() > 0) {
            //有成功安装三方应用
            return apps.size();
        }

        int failAppNum = failApps.size();
        Logger.i(logTag, "failAppNum = " + failAppNum);

        return failAppNum < 0 ? 0 : failAppNum;
    }

    public static long getCallLogTime(Context context) {
        //通话记录
        IDao dao = DataDaoFactory.getDataDao(4, context);
        if (dao == null) {
            return 0;
        }
        // Same rules as getContactTime: 0 for a missing DAO or list, now for an empty list, else
        // the earliest non-null time.
        List<Long> timeList = ((SYSCallLogDaoV2) dao).getCallLogTimes();
        if (timeList == null) {
            return 0;
        }
        if (timeList.size() <= 0) {
            return System.currentTimeMillis();
        }

        long minTime = Long.MAX_VALUE;
        Iterator<Long> iterator = timeList.iterator();
        while (iterator.hasNext()) {
            Long time = iterator.next();
            if (time == null) {
                continue;
            }
            if (time < minTime) {
                minTime = time;
            }
        }

        Logger.i(logTag, "shortedTime = " + minTime);

        return minTime == Long.MAX_VALUE ? System.currentTimeMillis() : minTime;
    }

    public static long getSmsTime(Context context) {
        //短信
        IDao dao = DataDaoFactory.getDataDao(2, context);
        if (dao == null) {
            return 0;
        }
        // Follows the same null, empty and minimum rules as getCallLogTime.
        List<Long> timeList = ((SYSSmsDaoV2) dao).getSmsTimes();
        if (timeList == null) {
            return 0;
        }
        if (timeList.size() <= 0) {
            return System.currentTimeMillis();
        }

        long minTime = Long.MAX_VALUE;
        Iterator<Long> iterator = timeList.iterator();
        while (iterator.hasNext()) {
            Long time = iterator.next();
            if (time == null) {
                continue;
            }
            if (time < minTime) {
                minTime = time;
            }
        }

        Logger.i(logTag, "shortedTime = " + minTime);

        return minTime == Long.MAX_VALUE ? System.currentTimeMillis() : minTime;
    }

    /**
     * Callers pass a non-empty list; null items are skipped and an all-null list yields the
     * current time.
     */
    private static long getEarliestTime(List<SoftwareItem> appList) {
        long minTime = Long.MAX_VALUE;

        Iterator<SoftwareItem> iterator = appList.iterator();
        while (iterator.hasNext()) {
            SoftwareItem item = iterator.next();
            if (item == null) {
                continue;
            }
            long time = item.getLastTime();
            if (time < minTime) {
                minTime = time;
            }
        }

        Logger.i(logTag, "shortedTime = " + minTime);

        return minTime == Long.MAX_VALUE ? System.currentTimeMillis() : minTime;
    }
}
