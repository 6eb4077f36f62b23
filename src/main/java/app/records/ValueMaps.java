/*
 * Holds three Integer-keyed maps: intMap to Integer, number 0, textMap to String, number 1, and
 * listMap to a list of Integer, number 2. intMap is always written and read with true. The other
 * two are skipped by writeTo when null and read with false.
 */
package app.records;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ValueMaps extends com.qq.taf.jce.JceStruct {
    public Map intMap = null;
    public Map textMap = null;
    public Map listMap = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.intMap, 0);
        if (null != this.textMap) {
            jceOutputStream.a(this.textMap, 1);
        }
        if (null != this.listMap) {
            jceOutputStream.a(this.listMap, 2);
        }
    }

    // Sample values that tell the decoder which key and value types to read.
    static Map cache_intMap;
    static Map cache_textMap;
    static Map cache_listMap;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Built on the first readFrom with entry 0 to 0 and reused afterwards by every instance.
        if (null == cache_intMap) {
            cache_intMap = new HashMap();
            Integer key = Integer.valueOf(0);
            Integer value = Integer.valueOf(0);
            cache_intMap.put(key, value);
        }
        this.intMap = (Map)jceInputStream.a((Object) cache_intMap, 0, true);
        // Entry 0 to empty string sets String as the value type; built once, shared.
        if (null == cache_textMap) {
            cache_textMap = new HashMap();
            Integer key = Integer.valueOf(0);
            String value = "";
            cache_textMap.put(key, value);
        }
        this.textMap = (Map)jceInputStream.a((Object) cache_textMap, 1, false);
        // The value for key 0 is itself a one-element list, so the sample describes both the map
        // and its nested list.
        if (null == cache_listMap) {
            cache_listMap = new HashMap();
            Integer key = Integer.valueOf(0);
            // The inner list holds Integer 0, making each map value a list of Integer.
            ArrayList valueList = new ArrayList();
            Integer element = Integer.valueOf(0);
            valueList.add(element);
            cache_listMap.put(key, valueList);
        }
        this.listMap = (Map)jceInputStream.a((Object) cache_listMap, 2, false);
    }
}
