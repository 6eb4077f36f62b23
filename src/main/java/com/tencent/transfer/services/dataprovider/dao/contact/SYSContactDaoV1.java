/*
 * Defines only a constructor that passes the context on, so all contact reading and writing is
 * what SYSContactDaoV2 provides.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

import android.content.Context;

/**
 * Contact DAO that getIDao picks before API 5. The ContactsContract tables it needs are the ones
 * V2 reads, so it keeps V2's access.
 */
public class SYSContactDaoV1 extends SYSContactDaoV2 {

    public SYSContactDaoV1(Context context) {
        super(context);
    }
}
