/*
 * Has the same shape as MAP_StatInfo: a single map, ikv, stored under JCE tag 0. writeTo passes it
 * with no null check, and readFrom passes true and a shared one-entry HashMap as the sample.
 * Comparison uses only ikv. hashCode prints a stack trace and returns 0 for all instances.
 */
package BELNONOR;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.e;

import java.util.HashMap;
import java.util.Map;

public final class MAP_YunXinStatInfo extends JceStruct implements Cloneable {

    public String className() {
        return "BELNONOR.MAP_YunXinStatInfo";
    }

    public String fullClassName() {
        return "com.qq.BELNONOR.MAP_YunXinStatInfo";
    }

    public Map getIkv() {
        return this.ikv;
    }

    public void setIkv(Map map) {
        this.ikv = map;
    }
    public Map ikv;

    public MAP_YunXinStatInfo() {
        this.ikv = null;
        setIkv(this.ikv);
    }

    /**
     * The map reference is kept as given, not copied.
     */
    public MAP_YunXinStatInfo(Map map) {
        this.ikv = null;
        setIkv(map);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return e.a(this.ikv, ((MAP_YunXinStatInfo) obj).ikv);
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override // java.lang.Object
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // No null check here, unlike the optional fields in MAP_SUI_ITEM.
        jceOutputStream.a(this.ikv, 0);
    }
    /**
     * Static and created on the first readFrom, then reused by all instances.
     */
    static Map cache_ikv;

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        if (null == cache_ikv) {
            cache_ikv = new HashMap();
            cache_ikv.put(0, 0);
        }
        setIkv((Map) jceInputStream.a((Object) cache_ikv, 0, true));
    }

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).a(this.ikv, "ikv");
    }
}
