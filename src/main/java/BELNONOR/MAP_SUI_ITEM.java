/*
 * Carries three optional fields, the list sui and the maps skv and ikv, and moves them to and from
 * a JCE stream under tags 0, 1 and 2. writeTo emits only the fields that are non-null. readFrom
 * reads each tag in turn, passing false and a shared static sample: a list with one MAP_SUI, or a
 * one-entry HashMap. It then stores each result through the matching setter. MAP_SUI_DETAIL reads
 * lists of this type, since its cache list holds a MAP_SUI_ITEM. Two instances are equal only when
 * all three fields match, and hashCode is 0 for every instance.
 */
package BELNONOR;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MAP_SUI_ITEM extends JceStruct implements Cloneable {

    public String className() {
        return "BELNONOR.MAP_SUI_ITEM";
    }

    public String fullClassName() {
        return "com.qq.BELNONOR.MAP_SUI_ITEM";
    }

    public ArrayList getSui() {
        return this.sui;
    }

    public void setSui(ArrayList arrayList) {
        this.sui = arrayList;
    }

    public Map getSkv() {
        return this.skv;
    }

    public void setSkv(Map map) {
        this.skv = map;
    }

    public Map getIkv() {
        return this.ikv;
    }

    public void setIkv(Map map) {
        this.ikv = map;
    }
    public ArrayList sui;
    public Map skv;
    public Map ikv;

    public MAP_SUI_ITEM() {
        this.sui = null;
        this.skv = null;
        this.ikv = null;
        setSui(this.sui);
        setSkv(this.skv);
        setIkv(this.ikv);
    }

    /**
     * Keeps the given references through the setters, which assign them directly without copying.
     */
    public MAP_SUI_ITEM(ArrayList arrayList, Map map, Map map2) {
        this.sui = null;
        this.skv = null;
        this.ikv = null;
        setSui(arrayList);
        setSkv(map);
        setIkv(map2);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        MAP_SUI_ITEM map_sui_item = (MAP_SUI_ITEM) obj;
        return e.a(this.sui, map_sui_item.sui) && e.a(this.skv, map_sui_item.skv) && e.a(this.ikv, map_sui_item.ikv);
    }

    /**
     * Prints a stack trace on every call and always returns 0.
     */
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

    /**
     * These tag numbers must stay in step with readFrom: sui is 0, skv is 1 and ikv is 2.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.sui) {
            jceOutputStream.a(this.sui, 0);
        }
        if (null != this.skv) {
            jceOutputStream.a(this.skv, 1);
        }
        if (null != this.ikv) {
            jceOutputStream.a(this.ikv, 2);
        }
    }
    static ArrayList cache_sui;
    static Map cache_skv;
    static Map cache_ikv;

    /**
     * Each static cache is created only while still null, so the samples are built on the first
     * read and shared by all later reads of any instance. The three reads run in tag order 0, 1,
     * 2.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        if (null == cache_sui) {
            cache_sui = new ArrayList();
            cache_sui.add(new MAP_SUI());
        }
        setSui((ArrayList) jceInputStream.a((Object) cache_sui, 0, false));
        if (null == cache_skv) {
            cache_skv = new HashMap();
            cache_skv.put(0, "");
        }
        setSkv((Map) jceInputStream.a((Object) cache_skv, 1, false));
        if (null == cache_ikv) {
            cache_ikv = new HashMap();
            cache_ikv.put(0, 0);
        }
        setIkv((Map) jceInputStream.a((Object) cache_ikv, 2, false));
    }

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.a(this.sui, "sui");
        jceDisplayer.a(this.skv, "skv");
        jceDisplayer.a(this.ikv, "ikv");
    }
}
