/*
 * Maps a name to a resolved form; DefaultUtilsDao returns it unchanged.
 */
package com.tencent.transfer.services.dataprovider.dao.config.impl;

public interface UtilsDao {
    /**
     * 解析名称
     * @return  解析后的名称
     */
    public  String resolveName(String name);
}
