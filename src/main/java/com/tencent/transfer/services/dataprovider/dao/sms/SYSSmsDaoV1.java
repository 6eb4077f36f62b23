package com.tencent.transfer.services.dataprovider.dao.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.transfer.services.dataprovider.dao.dataset.DataSet;
import com.tencent.transfer.services.dataprovider.dao.dataset.ErrorCode;
import com.tencent.transfer.services.dataprovider.dao.dataset.SmsDataSet;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.common.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SYSSmsDaoV1 extends SYSSmsDao {

    private final static String TAG = "SYSSmsDaoV1";

    private static volatile SYSSmsDaoV1 instance = null;

    protected SYSSmsDaoV1(Context context) {
        super(context);
        this.context = context;
        this.smsUri = Uri.parse("content://sms");
        initHashMaps();
    }

    @Override
    public int queryNumber() {
        Cursor messageCursor = null;
        int number = 0;
        try {
            messageCursor = querySmsCursor();
            if (null != messageCursor) {
                number = messageCursor.getCount();
                // getColumnIndex returns -1 for a missing column, so the flag is true only if the
                // provider exposes "seen"; it is left unchanged when no cursor comes back.
                hasColumnSeen = messageCursor.getColumnIndex("seen") >= 0;
            }
        } catch (Exception e) {
            Logger.error(TAG, "queryNumber" + e.getMessage());
            // Any failure is reported as a count of 0, the same as an empty store.
            number = 0;
        } finally {
            // The cursor is closed on both the success and the exception path.
            if (null != messageCursor) {
                messageCursor.close();
                messageCursor = null;
            }
        }
        return number;
    }

    @Override
    public boolean add(List entityList, List errEntityIdList, int[] errList) {
        // Per-item failures go into errList rather than the return value; errList needs at least
        // entityList.size() slots.
        boolean bResult = true;
        int dataSetNum = entityList.size();
        String strId = "-1";
        for (int i = 0; i < dataSetNum; i++) {
            strId = add((DataSet)entityList.get(i));
            // One id is appended per entity, null on failure, so indexes line up: if the second of
            // three adds fails, the ids are [a, null, c] and errList is [NONE, FAILED, NONE].
            errEntityIdList.add(strId);
            if (null == strId) {
                errList[i] = ErrorCode.TCC_ERR_DATA_COMMAND_FAILED.getCode();
            } else {
                errList[i] = ErrorCode.TCC_ERR_NONE.getCode();
            }
        }
        return bResult;
    }

    @Override
    public DataSet[] queryBatch(String[] strEntityIds) {
        DataSet[] dataSetArray = null;
        // Null or empty ids mean "all messages"; the result stays null if query() returns null.
        if (null == strEntityIds || 0 >= strEntityIds.length) {
            List dataSetList = query();
            if (null != dataSetList)
                dataSetArray = (DataSet[])dataSetList.toArray(new DataSet[0]);
            return dataSetArray;
        }

        final int nNum = strEntityIds.length;
        dataSetArray = new SmsDataSet[nNum];
        SmsDataSet dataSet = null;
        String strId = null;

        for (int i = 0; i < nNum; i++) {
            strId = strEntityIds[i];
            // Blank ids keep a null slot so output i matches input id i.
            if (null == strId || StringUtil.isBlank(strId)) {
                dataSetArray[i] = null;
            } else {
                dataSetArray[i] = query(strId);
            }
        }
        return dataSetArray;
    }

    @Override
    public List queryBatch(List strEntityIds) {
        List smsInfos = new ArrayList<SmsDataSet>();
        // Here query()'s list is returned directly, so it may be null.
        if (null == strEntityIds || strEntityIds.size() <= 0) {
            smsInfos = query();
            return smsInfos;
        }
        final int nNum = strEntityIds.size();
        SmsDataSet dataSet = null;
        String strId = null;
        for (int i = 0; i < nNum; i++) {
            strId = (String)strEntityIds.get(i);
            if (null == strId || StringUtil.isBlank(strId)) {
                smsInfos.add(null);
            } else {
                smsInfos.add(query(strId));
            }
        }
        return smsInfos;
    }

    protected Cursor querySmsCursor() {
        Cursor messageCursor = null;
        // All columns, with no selection or sort order; the caller must close the cursor.
        messageCursor = contentResolver.query(smsUri, null, null, null, null);
        return messageCursor;
    }

    @Override
    public Map getAllTime() {
        return null;
    }
}
