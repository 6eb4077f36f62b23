/*
 * Follows the same pattern as MAP_SUI with two maps. skv maps Integer to String on tag 0; it is
 * required on read and written without a null check. ikv maps Integer to Integer on tag 1; it is
 * optional on read and skipped on write when null. The static cache maps supply the element types
 * the reader decodes into.
 */
package BELNONOR;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.e;

import java.util.HashMap;
import java.util.Map;

public final class MAP_SUIKey extends JceStruct implements Cloneable {

    public String className() {
        return "BELNONOR.MAP_SUIKey";
    }

    public String fullClassName() {
        return "com.qq.BELNONOR.MAP_SUIKey";
    }


    public Map skv = null;

    public Map getSkv() {
        return skv;
    }

    public void setSkv(Map skv) {
        this.skv = skv;
    }


    public Map ikv = null;

    public Map getIkv() {
        return ikv;
    }

    public void setIkv(Map ikv) {
        this.ikv = ikv;
    }

    /**
     * Both maps start null; the setters only reassign each field to itself.
     */
    public MAP_SUIKey() {
        setSkv(this.skv);
        setIkv(this.ikv);
    }

    public MAP_SUIKey(Map skv, Map ikv) {
        setSkv(skv);
        setIkv(ikv);
    }

    public boolean equals(Object o) {
        // A null argument compares unequal before the cast.
        if (o == null) {
            return false;
        }
        MAP_SUIKey t = (MAP_SUIKey) o;
        return (e.a(this.skv, t.skv))
                && (e.a(this.ikv, t.ikv));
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
            // Shallow copy: the clone and this instance refer to the same two map objects.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.a(this.skv, 0);
        if (null != this.ikv) {
            _os.a(this.ikv, 1);
        }
    }

    /**
     * One sample entry, key 0 to an empty string, serves only as a type sample for readFrom.
     */
    static Map cache_skv;

    static {
        cache_skv = new HashMap();
        Integer key = (Integer) 0;
        String value = "";
        cache_skv.put(key, value);
    }
    static Map cache_ikv;

    static {
        cache_ikv = new HashMap();
        Integer key = (Integer) 0;
        Integer value = (Integer) 0;
        cache_ikv.put(key, value);
    }

    public void readFrom(JceInputStream _is) {
        // Field order matches writeTo: tag 0 is read as required and tag 1 as optional.
        this.setSkv((Map) _is.a((Object) cache_skv, 0, true));

        this.setIkv((Map) _is.a((Object) cache_ikv, 1, false));
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.a(this.skv, "skv");
        _ds.a(this.ikv, "ikv");
    }

}
