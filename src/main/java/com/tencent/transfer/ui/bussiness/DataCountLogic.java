/*
 * Keeps one shared instance that hands count loading to a DataNumReader on a low-priority thread.
 * The reader creates dataManager and fills dataCache on first use, and this class only holds them.
 * Results reach observers through BaseLogic.sendMessage, and addObserver forwards to setObserver2.
 */
package com.tencent.transfer.ui.bussiness;

import android.content.Context;

import com.tencent.transfer.apps.datacount.DataNumListener;
import com.tencent.transfer.apps.datacount.DataNumManager;
import com.tencent.transfer.apps.datacount.DataNumObject;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.transfer.sdk.client.BaseLogic;

import java.util.Map;

/**
 * 查询数据数目逻辑
 */
public class DataCountLogic extends BaseLogic
{
    private static volatile DataCountLogic instance = null;

    /**
     * Package-private so DataNumReader can create and fill these on its first run.
     */
    DataNumManager dataManager = null;

    Map<Integer, DataNumObject> dataCache = null;

    final DataNumListener listener = new DataCountListener(this);

    private DataCountLogic(Context appContext)
    {
        context = appContext;
    }

    public void addObserver(ILogicObsv observer)
    {
        setObserver2(observer);
    }

    public static DataCountLogic getInstance(Context appContext)
    {
        // Only the first caller's context is kept; later calls ignore their argument.
        if (instance == null)
        {
            synchronized (DataCountLogic.class)
            {
                if (instance == null)
                {
                    instance = new DataCountLogic(appContext);
                }
            }
        }
        return instance;
    }

    public void loadDataCount()
    {
        // Each call starts a new thread, and runs after the first answer from the cached map.
        Thread thread = new Thread(new DataNumReader(this));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
