/*
 * Adds nothing of its own: the constructor passes the context to SYSCallLogDaoV2, so every read
 * and write behaves exactly as it does there.
 */
package com.tencent.transfer.services.dataprovider.dao.callLog;

import android.content.Context;

/**
 * Call log DAO that getIDao picks before API 5; CallLog.Calls has the same columns there, so it
 * keeps V2's access.
 */
public class SYSCallLogDaoV1 extends SYSCallLogDaoV2 {

    public SYSCallLogDaoV1(Context context) {
        super(context);
    }
}
