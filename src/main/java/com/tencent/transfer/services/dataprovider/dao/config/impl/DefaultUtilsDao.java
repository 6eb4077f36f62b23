/*
 * Fallback UtilsDao that returns each name unchanged, used when no utils class is configured or it
 * cannot be built.
 */
package com.tencent.transfer.services.dataprovider.dao.config.impl;

import android.content.Context;

public class DefaultUtilsDao implements UtilsDao {
    private Context context;

    public DefaultUtilsDao(Context context){
        this.context =context;
    }
    @Override
    public String resolveName(String name) {
        return name;
    }
}
