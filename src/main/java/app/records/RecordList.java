/*
 * Wraps a list of NestedRecord under number 0; writeTo skips it when null and readFrom reads it
 * with false.
 */
package app.records;

import java.util.ArrayList;

public final class RecordList extends com.qq.taf.jce.JceStruct {
    public ArrayList records = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.records) {
            jceOutputStream.a(this.records, 0);
        }
    }

    // Sample element that tells the decoder which element type to read.
    static ArrayList cache_records;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Built on the first readFrom with one blank NestedRecord, then shared by every
        // RecordList.
        if (null == cache_records) {
            cache_records = new ArrayList();
            NestedRecord item = new NestedRecord();
            cache_records.add(item);
        }
        this.records = (ArrayList)jceInputStream.a((Object) cache_records, 0, false);
    }
}
