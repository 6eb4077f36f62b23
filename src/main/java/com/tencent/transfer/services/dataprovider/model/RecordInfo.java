/*
 * Public, mutable record metadata; strings start null, and size and state start at 0.
 */
package com.tencent.transfer.services.dataprovider.model;

public class RecordInfo {

    public String name = null;

    public String path = null;

    public long size = 0;

    public String hash = null;

    public String uri = null;

    public String kind = null;

    public int state;

}
