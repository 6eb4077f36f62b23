/*
 * Reads, adds, updates and deletes entries in the Android system call log through a
 * ContentResolver, so that call records held as DataSet objects can be moved in and out of the
 * phone. getIDao picks and caches the concrete subclass for the device's API level, and subclasses
 * supply the id and time queries left abstract here. Add and update walk a DataSet record by
 * record, turning tagged fields into CallLog columns. Bulk lookups by phone number and bulk
 * deletes are split into batches so that each query's argument list stays bounded.
 */
package com.tencent.transfer.services.dataprovider.dao.callLog;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.CallLog;

import com.tencent.transfer.services.dataprovider.dao.base.ActionResult;
import com.tencent.transfer.services.dataprovider.dao.base.DataDaoFactory;
import com.tencent.transfer.services.dataprovider.dao.base.IDao;
import com.tencent.transfer.services.dataprovider.dao.base.NameMapper;
import com.tencent.transfer.services.dataprovider.dao.config.impl.DaoProvider;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataRecord;
import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.ErrorCode;
import com.tencent.transfer.services.dataprovider.dao.util.CalendarTimeUtil;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base for the API-level specific call log DAOs; holds the resolver and the shared insert, update
 * and delete logic.
 */
public abstract class SYSCallLogDao implements IDao
{

    private static final String TAG = "SYSCallLogDao";

    /**
     * Set once in the constructor from the given context; every query, insert, update and delete
     * in this class goes through it.
     */
    protected ContentResolver contentResolver = null;

    protected Context context = null;

    // 系统差异化判断
    protected boolean htcRawContactIDColumnExist = false;

    /**
     * Column that receives the decoded contact name in add, used only when
     * htcRawContactIDColumnExist is true.
     */
    protected String mHtcExtendedColumnName;

    /**
     * 
     * 获取IDao接口
     */
    public static IDao getIDao(Context context)
    {
        // Returns the instance already cached in DaoProvider when there is one, so later calls
        // reuse the first DAO built.
        IDao bSYSCallLogDao = DaoProvider.getInstance(context).getCallLogDao();
        if (bSYSCallLogDao != null)
        {
            return bSYSCallLogDao;
        }
        Logger.warn("IDao", " IDao callLog is null model is" + android.os.Build.MODEL);
        // Devices before API level 5 get SYSCallLogDaoV1, all others SYSCallLogDaoV2; the choice
        // is then stored in DaoProvider so the branch runs only while nothing is cached.
        if (DeviceInfo.isBeforeApi5())
        {
            bSYSCallLogDao = new SYSCallLogDaoV1(context);
        }
        else
        {
            bSYSCallLogDao = new SYSCallLogDaoV2(context);
        }
        // 加入provider
        DaoProvider.getInstance(context).setCallLogDao(bSYSCallLogDao);
        return bSYSCallLogDao;

    }

    /**
     * @param context 要传进来全局的Application
     */
    public SYSCallLogDao(Context context)
    {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Call log entries have no name lookup here; this always returns null.
     */
    @Override
    public String queryNameById(String entityId)
    {
        return null;
    }

    public abstract List getAllEntityId(String selection, String sortOrder);

    public abstract List getAllTime();

    /**
     * Returns the _id of every call log row, or with isQueryByNum true only rows whose number
     * matches one of selectionArgs by PHONE_NUMBERS_EQUAL; returns null on any failure, never a
     * partial list.
     */
    @Override
    public List getAllEntityId(List selectionArgs, boolean isQueryByNum)
    {
        ArrayList arrEntityId = new ArrayList();
        Cursor cur = null;
        try
        {
            // Numbers are matched 900 at a time, which keeps each query under SQLite's default
            // limit of 999 bound arguments.
            int selectGroupLen = 900;
            if (isQueryByNum)
            {
                // Matching by number needs a list to match against, so a null list throws here and
                // the catch below turns that into a null result.
                if (selectionArgs == null)
                { throw new Exception("If isQueryByNum is true, selection can not be null"); }
                StringBuilder builder = null;
                int ids_count = selectionArgs.size();
                // k full groups plus a remainder of bLeft; for 1900 numbers, k is 2 and bLeft is
                // 100.
                int k = ids_count / selectGroupLen;
                int bLeft = ids_count % selectGroupLen;
                if (k > 0)
                {
                    builder = new StringBuilder(46 * selectGroupLen);
                }
                else
                {
                    builder = new StringBuilder(46 * bLeft);
                }
                // Full groups run from the end of the list backwards and skip the first bLeft
                // items, which the remainder query below covers; for 1900 numbers this reads
                // indices 1000 to 1899, then 100 to 999.
                while (--k >= 0)
                {
                    String[] ids = new String[selectGroupLen];
                    for (int i = 0; i < selectGroupLen; i++)
                    {
                        // Offset by bLeft so the full groups never overlap the first bLeft entries
                        // handled after this loop.
                        ids[i] = (String) selectionArgs.get(i + bLeft + (k * selectGroupLen));
                    }
                    builder.delete(0, builder.length());

                    // 899 OR-joined terms plus the final one give exactly one placeholder per id
                    // in the group.
                    for (int i = selectGroupLen - 1; i > 0; i--)
                    {
                        builder.append("PHONE_NUMBERS_EQUAL(?,number) OR ");
                    }
                    builder.append("PHONE_NUMBERS_EQUAL(?,number)");

                    cur = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[]
                    {
                            CallLog.Calls._ID
                    }, builder.toString(), ids, CallLog.Calls.DEFAULT_SORT_ORDER);
                    // A null cursor just skips this group, unlike the unfiltered path, which
                    // returns null.
                    if (cur != null)
                    {
                        int ncount = cur.getCount();
                        for (int i = 0; i < ncount; i++)
                        {
                            cur.moveToPosition(i);
                            arrEntityId.add(String.valueOf(cur.getLong(0)));
                        }
                        cur.close();
                    }
                }
                // The remainder query matches the first bLeft numbers, indices 0 to bLeft minus 1,
                // with one placeholder each.
                if (bLeft > 0)
                {
                    builder.delete(0, builder.length());
                    String[] leftIds = new String[bLeft];
                    for (int i = bLeft - 1; i > 0; i--)
                    {
                        leftIds[i] = String.valueOf(selectionArgs.get(i));
                        builder.append("PHONE_NUMBERS_EQUAL(?,number) OR ");
                    }
                    // Index 0 is filled apart from the loop because the loop stops at 1 so that
                    // the last term gets no trailing OR.
                    leftIds[0] = String.valueOf(selectionArgs.get(0));
                    builder.append("PHONE_NUMBERS_EQUAL(?,number)");

                    cur = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[]
                    {
                            CallLog.Calls._ID
                    }, builder.toString(), leftIds, CallLog.Calls.DEFAULT_SORT_ORDER);
                    if (cur != null)
                    {
                        int ncount = cur.getCount();
                        for (int i = 0; i < ncount; i++)
                        {
                            cur.moveToPosition(i);
                            arrEntityId.add(String.valueOf(cur.getLong(0)));
                        }
                        cur.close();
                    }
                }
            }
            else
            {
                // Without number matching every call log row is read, newest first by the default
                // sort order.
                cur = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[]
                {
                    CallLog.Calls._ID
                }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

                if (cur == null)
                { return null; }
                int ncount = cur.getCount();
                for (int i = 0; i < ncount; i++)
                {
                    cur.moveToPosition(i);
                    arrEntityId.add(String.valueOf(cur.getLong(0)));
                }
            }
        }
        catch (IllegalArgumentException ex)
        {
            Logger.error(SYSCallLogDao.TAG, "getAllEntityId(String[] selectionArgs, boolean isQueryByNum):"
                    + ex.getMessage());
            return null;
        }
        catch (Throwable ex)
        {
            Logger.error(SYSCallLogDao.TAG, "getAllEntityId(String[] selectionArgs, boolean isQueryByNum):"
                    + ex.getMessage());
            return null;
        }
        finally
        {
            // Closes the last cursor opened on any path, including when an exception left it open.
            if (cur != null)
            {
                cur.close();
            }
        }
        return arrEntityId;

    }

    /**
     * Builds a clause of the form "_id IN (3,7,9)" with the ids written directly into the text;
     * returns null for a null array and an empty string for an empty one, since the length check
     * then skips the closing parenthesis.
     */
    protected String getSelectionStrings(String[] selectionArgs)
    {
        if (null == selectionArgs)
        { return null; }
        StringBuilder where = new StringBuilder();
        int selectionLen = selectionArgs.length;
        selectionLen = selectionLen - 1;
        if (selectionArgs.length > 0)
        {
            where.append(BaseColumns._ID).append(" IN (");
        }
        for (int i = 0; i <= selectionLen; i++)
        {
            where.append(selectionArgs[i]);
            if (i != selectionLen)
            {
                where.append(",");
            }
        }
        if (where.length() > 1)
        {
            where.append(")");
        }
        return where.toString();
    }

    /**
     * Updates each DataSet in turn and writes one result code per entry into retErr, which must be
     * at least as long as listEntity; null entries get TCC_ERR_DATA_INVALID, and the method
     * returns true whatever the individual outcomes.
     */
    @Override
    public boolean update(List listEntity, int[] retErr)
    {
        ActionResult eRet = ActionResult.ACTION_FAILED;
        for (int i = 0; i < listEntity.size(); i++)
        {
            DataSet cdcEntity = (DataSet) listEntity.get(i);
            if (null == cdcEntity)
            {
                retErr[i] = ErrorCode.TCC_ERR_DATA_INVALID.getCode();
                continue;
            }
            eRet = this.update(cdcEntity);
            retErr[i] = CalendarTimeUtil.toErrorCode(eRet);
        }
        return true;
    }

    /**
     * Fetches every row id, then deletes them through delete(String[]); a failed id query yields
     * ACTION_FAILED, and an empty call log gives ENTITY_NOT_FOUND from delete.
     */
    public ActionResult deleteAll()
    {
        Logger.verbose(SYSCallLogDao.TAG, "delete all enter");
        try
        {
            List arrEntityId = getAllEntityId(null, false);
            if (arrEntityId == null)
            {
                Logger.error(SYSCallLogDao.TAG, "deleteAll() =  fail, getAllEntityId = null ");
                return ActionResult.ACTION_FAILED;
            }
            String[] strEntityId = (String[]) arrEntityId.toArray(new String[0]);
            return delete(strEntityId);
        }
        catch (Throwable ex)
        {
            Logger.error(SYSCallLogDao.TAG, "delete Throwable " + ex.getMessage());
            return ActionResult.ACTION_FAILED;
        }
    }

    /**
     * Largest number of ids bound in one delete statement.
     */
    private static final int BULK_MAX = 250;

    /**
     * Deletes the given rows in batches; returns ENTITY_NOT_FOUND for a null or empty array, and
     * ACTION_FAILED as soon as one batch deletes nothing or throws, leaving earlier batches
     * already deleted.
     */
    public ActionResult delete(String[] entityIds)
    {
        Logger.verbose(SYSCallLogDao.TAG, "delete mutiple enter");
        List<String> entityIdList;
        if (entityIds != null && entityIds.length > 0)
        {
            entityIdList = Arrays.asList(entityIds);
        }
        else
        {
            return ActionResult.ENTITY_NOT_FOUND;
        }
        int tempEnd = 0;
        int curEnd = 0;
        List temp = null;
        int listsize = entityIdList.size();
        String selection = null;
        // delete in batches of at most BULK_MAX ids
        for (int i = 0; i < entityIdList.size();)
        {
            // For 600 ids this yields the ranges 0 to 250, 250 to 500 and 500 to 600; i jumps
            // straight to the batch end, and curEnd trails it as the start of the next batch.
            if ((i + BULK_MAX) > listsize)
            {
                tempEnd = listsize;
                i = listsize;
            }
            else
            {
                tempEnd = i + BULK_MAX;
                i = tempEnd;
            }
            temp = entityIdList.subList(curEnd, tempEnd);
            String[] idArgs = (String[]) temp.toArray(new String[0]);
            // Ids are bound as arguments through one question mark each rather than written into
            // the SQL text.
            StringBuilder where = new StringBuilder(BaseColumns._ID).append(" IN (");
            for (int j = 0; j < idArgs.length; j++)
            {
                if (j > 0)
                {
                    where.append(",");
                }
                where.append("?");
            }
            where.append(")");
            selection = where.toString();

            try
            {
                int ncount = contentResolver.delete(CallLog.Calls.CONTENT_URI, selection, idArgs);
                // A batch that removes no rows is treated as failure, so ids already gone from the
                // log make the whole call fail.
                if (ncount <= 0)
                { return ActionResult.ACTION_FAILED; }
            }
            catch (Throwable ex)
            {
                Logger.error(SYSCallLogDao.TAG, "delete Throwable " + ex.getMessage());
                return ActionResult.ACTION_FAILED;
            }
            curEnd = tempEnd;
        }
        Logger.verbose(SYSCallLogDao.TAG, "delete mutiple leave");
        return ActionResult.ACTION_SUCCEED;
    }

    /**
     * Inserts one call log row built from the DataSet's records and returns the new row id as a
     * string, or null when the set is null or invalid or the insert fails.
     */
    public String add(DataSet cdcInEntity)
    {
        String strEntityId = null;
        boolean bTimeSet = false;
        boolean bNumSet = false;
        Logger.info(SYSCallLogDao.TAG, "add enter ");
        if (cdcInEntity != null && cdcInEntity.isValid())
        {
            ContentValues vValues = new ContentValues();
            long lStrartTime = 0;
            long lEndTime = 0;
            String number = null;
            DataRecord subCdcEntity = null;
            // Each record is keyed by part 0 with its value in part 2; records with other keys and
            // null records are skipped.
            while (!cdcInEntity.isAtEnd())
            {
                subCdcEntity = cdcInEntity.getCurrent();
                if (subCdcEntity == null)
                {
                    cdcInEntity.next();
                    continue;
                }
                if (subCdcEntity.getPart(0).equals("TEL"))
                {
                    // Kept in number because the N branch derives names from it, so a TEL record
                    // must come before the N record for the lookup to see a number.
                    number = subCdcEntity.getPart(2);
                    vValues.put(CallLog.Calls.NUMBER, number);
                    bNumSet = true;
                }
                else if (subCdcEntity.getPart(0).equals("N"))
                {
                    // When the extra name column is present, the name decoded from the number is
                    // also written into it, skipped if decoding gives null or an empty string.
                    if (this.htcRawContactIDColumnExist)
                    {
                        NameMapper manameDao = (NameMapper) DataDaoFactory.getDataDao(0, context);
                        if (manameDao != null)
                        {
                            String strName;
                            if ((strName = manameDao.decodeName(number)) != null && strName.length() > 0)
                            {
                                vValues.put(mHtcExtendedColumnName, strName);
                            }
                        }
                    }
                    NameMapper maaileNameDao1 = (NameMapper) DataDaoFactory.getDataDao(4, context);
                    String strNameInfo = null;
                    if (maaileNameDao1 != null)
                    {
                        strNameInfo = maaileNameDao1.encodeName(number);
                    }
                    // Falls back to the name given in the record when the mapper is missing or
                    // returns nothing for the number.
                    if (strNameInfo == null || strNameInfo.length() == 0)
                    {
                        strNameInfo = subCdcEntity.getPart(2);
                    }
                    vValues.put(CallLog.Calls.CACHED_NAME, strNameInfo);
                }
                else if (subCdcEntity.getPart(0).equals("STARTTIME"))
                {
                    // The parsed start time becomes the row's DATE and also feeds the duration
                    // derived after the loop.
                    lStrartTime = CalendarTimeUtil.parseTime(subCdcEntity.getPart(2));
                    vValues.put(CallLog.Calls.DATE, lStrartTime);
                }
                if (subCdcEntity.getPart(0).equals("ENDTIME"))
                {
                    lEndTime = CalendarTimeUtil.parseTime(subCdcEntity.getPart(2));
                }
                else if (subCdcEntity.getPart(0).equals("DURATION"))
                {
                    bTimeSet = true;
                    vValues.put(CallLog.Calls.DURATION, subCdcEntity.getPart(2));
                }
                else if (subCdcEntity.getPart(0).equals("CALLTYPE"))
                {
                    if (subCdcEntity.getPart(2).equals("INCOMING"))
                    {
                        vValues.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
                    }
                    else if (subCdcEntity.getPart(2).equals("OUTGOING"))
                    {
                        vValues.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
                    }
                    else if (subCdcEntity.getPart(2).equals("MISS"))
                    {
                        vValues.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
                    }
                }
                cdcInEntity.next();
            }
            // A row with no TEL record still gets the number "-1" so the insert always carries a
            // NUMBER value.
            if (!bNumSet)
            {
                vValues.put(CallLog.Calls.NUMBER, "-1");
            }
            // without an explicit duration, derive it in seconds from start and end time
            if (!bTimeSet && lStrartTime != 0 && lEndTime != 0 && lStrartTime < lEndTime)
            {
                long ldiffTme = lEndTime - lStrartTime;
                ldiffTme /= 1000;
                vValues.put(CallLog.Calls.DURATION, ldiffTme);
            }
            else if (!bTimeSet)
            {
                vValues.put(CallLog.Calls.DURATION, 0);
            }
            try
            {
                Uri uri = contentResolver.insert(CallLog.Calls.CONTENT_URI, vValues);
                // The new row id is the last path segment of the returned URI; a failed insert is
                // caught below and leaves strEntityId null.
                long lEntityId = ContentUris.parseId(uri);
                strEntityId = String.valueOf(lEntityId);
            }
            catch (Throwable ex)
            {
                Logger.error(SYSCallLogDao.TAG, "add Throwable " + ex.getMessage());
            }
            Logger.info(SYSCallLogDao.TAG, "add leave strEntityId = " + strEntityId);
            return strEntityId;
        }
        return null;
    }

    /**
     * Rewrites the row whose id is the DataSet title, using the same record keys as add; returns
     * ACTION_SUCCEED only when at least one row changed, ENTITY_NOT_FOUND for zero rows or an
     * invalid set, and ACTION_FAILED for an IllegalArgumentException.
     */
    public ActionResult update(DataSet dataSet)
    {
        Logger.info(SYSCallLogDao.TAG, "update enter");
        if (dataSet != null && dataSet.isValid())
        {
            Logger.info(SYSCallLogDao.TAG, "update  strEntityId = " + dataSet.getTitle());
            try
            {
                // The title must hold the numeric row id, since it becomes the last path segment
                // of the row URI.
                Uri uri = Uri.withAppendedPath(CallLog.Calls.CONTENT_URI, dataSet.getTitle());
                boolean bNumSet = false;
                boolean bDurationSet = false;
                long lStrartTime = 0;
                long lEndTime = 0;
                ContentValues vValues = new ContentValues();

                DataRecord subCdcEntity = null;
                while (!dataSet.isAtEnd())
                {
                    subCdcEntity = dataSet.getCurrent();
                    if (subCdcEntity == null)
                    {
                        dataSet.next();
                        continue;
                    }
                    if (subCdcEntity.getPart(0).equals("TEL"))
                    {
                        bNumSet = true;
                        vValues.put(CallLog.Calls.NUMBER, subCdcEntity.getPart(2));
                    }
                    else if (subCdcEntity.getPart(0).equals("N"))
                    {
                        // Unlike add, the name is stored exactly as given, with no mapper lookup.
                        vValues.put(CallLog.Calls.CACHED_NAME, subCdcEntity.getPart(2));
                    }
                    else if (subCdcEntity.getPart(0).equals("STARTTIME"))
                    {
                        lStrartTime = CalendarTimeUtil.parseTime(subCdcEntity.getPart(2));
                        vValues.put(CallLog.Calls.DATE, lStrartTime);

                    }
                    else if (subCdcEntity.getPart(0).equals("ENDTIME"))
                    {
                        lEndTime = CalendarTimeUtil.parseTime(subCdcEntity.getPart(2));
                    }
                    else if (subCdcEntity.getPart(0).equals("DURATION"))
                    {
                        bDurationSet = true;
                        vValues.put(CallLog.Calls.DURATION, subCdcEntity.getPart(2));
                    }
                    else if (subCdcEntity.getPart(0).equals("CALLTYPE"))
                    {
                        if (subCdcEntity.getPart(2).equals("INCOMING"))
                        {
                            vValues.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
                        }
                        else if (subCdcEntity.getPart(2).equals("OUTGOING"))
                        {
                            vValues.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
                        }
                        else if (subCdcEntity.getPart(2).equals("MISS"))
                        {
                            vValues.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
                        }
                    }
                    dataSet.next();
                }
                // As in add, a missing TEL record overwrites the stored number with "-1".
                if (!bNumSet)
                {
                    vValues.put(CallLog.Calls.NUMBER, "-1");
                }
                // Unlike add, no zero default is written here, so the stored duration is left as
                // is when neither DURATION nor a valid start and end pair is given.
                if (!bDurationSet && lStrartTime != 0 && lEndTime != 0 && lStrartTime < lEndTime)
                {
                    long ldiffTme = lEndTime - lStrartTime;
                    ldiffTme /= 1000;
                    vValues.put(CallLog.Calls.DURATION, ldiffTme);
                }
                int numRows;
                // Any other exception from the resolver is not caught here and reaches the caller.
                numRows = contentResolver.update(uri, vValues, null, null);
                if (numRows > 0)
                {
                    Logger.info(SYSCallLogDao.TAG, "update leave IDao.ENUM_IDaoReturnValue.ACTION_SUCCEED");
                    return ActionResult.ACTION_SUCCEED;
                }

            }
            catch (IllegalArgumentException ex)
            {
                Logger.error(SYSCallLogDao.TAG, "update IllegalArgumentException");
                return ActionResult.ACTION_FAILED;
            }
        }
        Logger.info(SYSCallLogDao.TAG, "update leave IDao.ENUM_IDaoReturnValue.ENTITY_NOT_FOUND");
        return ActionResult.ENTITY_NOT_FOUND;
    }

}
