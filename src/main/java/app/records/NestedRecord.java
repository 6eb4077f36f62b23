/*
 * Groups a list of ValueMaps, number 0, with an Integer-to-String map, number 1, and an
 * Integer-to-Integer map, number 2. All three are skipped by writeTo when null and read with
 * false. RecordList holds these, and each one holds ValueMaps, so a read runs three levels deep.
 */
package app.records;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class NestedRecord extends com.qq.taf.jce.JceStruct {
    public ArrayList records = null;
    public Map textMap = null;
    public Map intMap = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.records) {
            jceOutputStream.a(this.records, 0);
        }
        if (null != this.textMap) {
            jceOutputStream.a(this.textMap, 1);
        }
        if (null != this.intMap) {
            jceOutputStream.a(this.intMap, 2);
        }
    }

    // Sample values that tell the decoder which element types to read.
    static ArrayList cache_records;
    static Map cache_textMap;
    static Map cache_intMap;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Built on the first readFrom with one blank ValueMaps, then reused by every NestedRecord.
        if (null == cache_records) {
            cache_records = new ArrayList();
            ValueMaps item = new ValueMaps();
            cache_records.add(item);
        }
        this.records = (ArrayList)jceInputStream.a((Object) cache_records, 0, false);
        // Sample entry 0 to empty string, built once and shared across instances.
        if (null == cache_textMap) {
            cache_textMap = new HashMap();
            Integer key = Integer.valueOf(0);
            String value = "";
            cache_textMap.put(key, value);
        }
        this.textMap = (Map)jceInputStream.a((Object) cache_textMap, 1, false);
        // Sample entry 0 to 0, so both key and value are Integer; also created only once.
        if (null == cache_intMap) {
            cache_intMap = new HashMap();
            Integer key = Integer.valueOf(0);
            Integer value = Integer.valueOf(0);
            cache_intMap.put(key, value);
        }
        this.intMap = (Map)jceInputStream.a((Object) cache_intMap, 2, false);
    }
}
