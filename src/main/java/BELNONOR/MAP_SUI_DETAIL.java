/*
 * Holds one list field, sui_list, and supports writing it to and reading it from a JCE stream
 * under tag 0, printing it through JceDisplayer, comparing instances and cloning them. writeTo
 * leaves the list out when it is null. readFrom replaces the field with what the input stream
 * returns for tag 0, passing false and a shared static list holding one MAP_SUI_ITEM. Equality
 * looks only at sui_list, while hashCode gives 0 for every instance.
 */
package BELNONOR;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.e;

import java.util.ArrayList;

public final class MAP_SUI_DETAIL extends JceStruct implements Cloneable {

    public String className() {
        return "BELNONOR.MAP_SUI_DETAIL";
    }

    public String fullClassName() {
        return "com.qq.BELNONOR.MAP_SUI_DETAIL";
    }

    public ArrayList getSui_list() {
        return this.sui_list;
    }

    public void setSui_list(ArrayList arrayList) {
        this.sui_list = arrayList;
    }
    public ArrayList sui_list;

    /**
     * Leaves sui_list null; the setter call then stores that same null again.
     */
    public MAP_SUI_DETAIL() {
        this.sui_list = null;
        setSui_list(this.sui_list);
    }

    public MAP_SUI_DETAIL(ArrayList arrayList) {
        this.sui_list = null;
        setSui_list(arrayList);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return e.a(this.sui_list, ((MAP_SUI_DETAIL) obj).sui_list);
    }

    /**
     * Every call builds and catches an exception, prints its stack trace and returns 0, so all
     * instances share one hash value whatever sui_list holds.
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

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.sui_list) {
            jceOutputStream.a(this.sui_list, 0);
        }
    }
    /**
     * Static, so it is built once, on the first readFrom of any instance, and every later call
     * reuses it.
     */
    static ArrayList cache_sui_list;

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        if (null == cache_sui_list) {
            cache_sui_list = new ArrayList();
            cache_sui_list.add(new MAP_SUI_ITEM());
        }
        setSui_list((ArrayList) jceInputStream.a((Object) cache_sui_list, 0, false));
    }

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).a(this.sui_list, "sui_list");
    }
}
