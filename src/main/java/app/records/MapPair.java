/*
 * Holds two maps keyed by Integer: textMap to String under number 0, and intMap to Integer under
 * number 1. textMap is written with no null check and read with true. intMap is skipped on write
 * when null and read with false.
 */
package app.records;

import java.util.HashMap;
import java.util.Map;

public final class MapPair extends com.qq.taf.jce.JceStruct {
    public Map textMap = null;
    public Map intMap = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.textMap, 0);
        if (null != this.intMap) {
            jceOutputStream.a(this.intMap, 1);
        }
    }

    // Sample values that tell the decoder which key and value types to read.
    static Map cache_textMap;
    static Map cache_intMap;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Built once with the single entry 0 to empty string, fixing Integer keys and String
        // values; shared by all instances.
        if (null == cache_textMap) {
            cache_textMap = new HashMap();
            Integer key = Integer.valueOf(0);
            String value = "";
            cache_textMap.put(key, value);
        }
        this.textMap = (Map)jceInputStream.a((Object) cache_textMap, 0, true);
        // Same lazy pattern with entry 0 to 0, so both keys and values are Integer.
        if (null == cache_intMap) {
            cache_intMap = new HashMap();
            Integer key = Integer.valueOf(0);
            Integer value = Integer.valueOf(0);
            cache_intMap.put(key, value);
        }
        this.intMap = (Map)jceInputStream.a((Object) cache_intMap, 1, false);
    }
}
