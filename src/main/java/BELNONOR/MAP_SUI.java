/*
 * Holds three integer-keyed maps and moves them over a JCE stream on tags 0 to 2. The static cache
 * maps, each seeded with one sample entry, tell the reader the element types: Integer to Integer
 * for ikv, Integer to String for skv, and Integer to a list of Integers for mikv. ikv is the only
 * required field: it is written without a null check and read with the required flag. The other
 * two are skipped on write when null and optional on read.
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

public final class MAP_SUI extends JceStruct implements Cloneable {

    public String className() {
        return "BELNONOR.MAP_SUI";
    }

    public String fullClassName() {
        return "com.qq.BELNONOR.MAP_SUI";
    }


    public Map ikv = null;

    public Map getIkv() {
        return ikv;
    }

    public void setIkv(Map ikv) {
        this.ikv = ikv;
    }


    public Map skv = null;

    public Map getSkv() {
        return skv;
    }

    public void setSkv(Map skv) {
        this.skv = skv;
    }


    public Map mikv = null;

    public Map getMikv() {
        return mikv;
    }

    public void setMikv(Map mikv) {
        this.mikv = mikv;
    }

    /**
     * Leaves all three maps null, since each setter is handed the field's own null value.
     */
    public MAP_SUI() {
        setIkv(this.ikv);
        setSkv(this.skv);
        setMikv(this.mikv);
    }

    public MAP_SUI(Map ikv, Map skv, Map mikv) {
        setIkv(ikv);
        setSkv(skv);
        setMikv(mikv);
    }

    public boolean equals(Object o) {
        // A null argument returns false before the cast is reached.
        if (o == null) {
            return false;
        }
        MAP_SUI t = (MAP_SUI) o;
        return (e.a(this.ikv, t.ikv))
                && (e.a(this.skv, t.skv))
                && (e.a(this.mikv, t.mikv));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            // Object.clone copies fields only, so the clone shares the same three map objects with
            // this instance.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.a(this.ikv, 0);
        if (null != this.skv) {
            _os.a(this.skv, 1);
        }
        if (null != this.mikv) {
            _os.a(this.mikv, 2);
        }
    }

    /**
     * Seeded entries such as key 0 to value 0 are type samples for readFrom, not data.
     */
    static Map cache_ikv;

    static {
        cache_ikv = new HashMap();
        Integer key = (Integer) 0;
        Integer value = (Integer) 0;
        cache_ikv.put(key, value);
    }
    static Map cache_skv;

    static {
        cache_skv = new HashMap();
        Integer key = (Integer) 0;
        String value = "";
        cache_skv.put(key, value);
    }
    static Map cache_mikv;

    static {
        cache_mikv = new HashMap();
        Integer key = (Integer) 0;
        ArrayList values = new ArrayList();
        Integer item = (Integer) 0;
        values.add(item);
        cache_mikv.put(key, values);
    }

    public void readFrom(JceInputStream _is) {
        this.setIkv((Map) _is.a((Object) cache_ikv, 0, true));

        this.setSkv((Map) _is.a((Object) cache_skv, 1, false));

        // Read order and tags match writeTo, so the three fields stay aligned with what another
        // instance wrote.
        this.setMikv((Map) _is.a((Object) cache_mikv, 2, false));
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.a(this.ikv, "ikv");
        _ds.a(this.skv, "skv");
        _ds.a(this.mikv, "mikv");
    }

}
