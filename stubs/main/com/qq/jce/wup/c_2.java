// Stand-in for the WUP runtime class com.qq.jce.wup.c_2: a map from names to JCE-encoded values.
// Each value travels with a type name (a struct's Java class name, or "list<...>", "map<...,...>",
// "string", "bytes", "int32", ...), so that b(name) can rebuild it without a sample.
// Encoding (this stand-in's own): a JCE struct with tag 0 = map name -> value bytes, tag 1 = map
// name -> type name.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class c_2 extends b_2 {
    protected Map<String, byte[]> values = new HashMap<>();
    protected Map<String, String> types = new HashMap<>();

    public c_2() {
    }

    /** Puts a value under a name; it is encoded at once. */
    public void a(String name, Object value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("null name or value");
        }
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encodeName);
        out.a(value, 0);
        values.put(name, out.toByteArray());
        types.put(name, typeName(value));
    }

    /** Encodes the whole container. */
    public byte[] a() {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encodeName);
        out.a(values, 0);
        out.a(types, 1);
        return out.toByteArray();
    }

    /** Replaces the contents with the decoded data; throws a runtime exception on bad data. */
    public void a(byte[] data) {
        JceInputStream in = new JceInputStream(data);
        in.setServerEncoding(encodeName);
        Map v = (Map) in.a((Object) sample("", new byte[0]), 0, true);
        Map t = (Map) in.a((Object) sample("", ""), 1, true);
        values = v;
        types = t;
    }

    /** The value under name, rebuilt from its type name; null when absent. */
    public Object b(String name) {
        String type = types.get(name);
        if (type == null || !values.containsKey(name)) {
            return null;
        }
        return decode(name, sampleOf(type, new int[1]));
    }

    /** The value under name, read into a new object shaped like proto; null when absent. */
    public Object b(String name, Object proto) {
        if (!values.containsKey(name)) {
            return null;
        }
        return decode(name, proto);
    }

    private Object decode(String name, Object sample) {
        JceInputStream in = new JceInputStream(values.get(name));
        in.setServerEncoding(encodeName);
        return in.a(sample, 0, true);
    }

    private static Map sample(Object key, Object value) {
        Map m = new HashMap();
        m.put(key, value);
        return m;
    }

    static String typeName(Object v) {
        if (v instanceof JceStruct) {
            return v.getClass().getName();
        } else if (v instanceof Collection) {
            Collection c = (Collection) v;
            return "list<" + (c.isEmpty() ? "?" : typeName(c.iterator().next())) + ">";
        } else if (v instanceof Map) {
            Map m = (Map) v;
            if (m.isEmpty()) {
                return "map<?,?>";
            }
            Map.Entry e = (Map.Entry) m.entrySet().iterator().next();
            return "map<" + typeName(e.getKey()) + "," + typeName(e.getValue()) + ">";
        } else if (v instanceof String) {
            return "string";
        } else if (v instanceof byte[]) {
            return "bytes";
        } else if (v instanceof Float) {
            return "float";
        } else if (v instanceof Boolean) {
            return "bool";
        } else if (v instanceof Byte) {
            return "int8";
        } else if (v instanceof Short) {
            return "int16";
        } else if (v instanceof Integer) {
            return "int32";
        } else if (v instanceof Long) {
            return "int64";
        }
        throw new IllegalArgumentException("unsupported value " + v.getClass().getName());
    }

    /** Parses a type name from at[0] on and returns a sample of that type (null for "?"). */
    static Object sampleOf(String type, int[] at) {
        int from = at[0];
        int i = from;
        while (i < type.length() && "<>,".indexOf(type.charAt(i)) < 0) {
            i++;
        }
        String word = type.substring(from, i);
        at[0] = i;
        if (word.equals("list") || word.equals("map")) {
            at[0]++; // '<'
            Object first = sampleOf(type, at);
            Object second = null;
            if (word.equals("map")) {
                at[0]++; // ','
                second = sampleOf(type, at);
            }
            at[0]++; // '>'
            if (word.equals("list")) {
                ArrayList list = new ArrayList();
                if (first != null) {
                    list.add(first);
                }
                return list;
            }
            return first == null || second == null ? new HashMap() : sample(first, second);
        }
        switch (word) {
            case "?":
                return null;
            case "string":
                return "";
            case "bytes":
                return new byte[0];
            case "float":
                return 0f;
            case "bool":
                return false;
            case "int8":
                return (byte) 0;
            case "int16":
                return (short) 0;
            case "int32":
                return 0;
            case "int64":
                return 0L;
            default:
                try {
                    Class<?> cls = Class.forName(word);
                    java.lang.reflect.Constructor<?> ctor = cls.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    return ctor.newInstance();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("unknown type " + word, ex);
                }
        }
    }
}
