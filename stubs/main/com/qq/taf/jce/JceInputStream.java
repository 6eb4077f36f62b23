// Stand-in for the JCE (TAF) runtime class com.qq.taf.jce.JceInputStream, which no registry
// serves. Reads the format that JceOutputStream (this stand-in) writes. Fields are found by tag in
// any order; an absent field read as required throws, read as optional gives the passed default
// (null for strings, arrays, maps, lists and structs). Structs, maps and lists are read into new
// objects shaped by the sample the caller passes: a map's or list's first entry gives the
// element types, a struct sample gives the class to instantiate.
package com.qq.taf.jce;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.qq.taf.jce.JceOutputStream.*;

public class JceInputStream {
    private final byte[] buf;
    private final int start;
    private final int end;
    private int pos;
    private int[] fieldPos;
    private int[] fieldType;
    /**
     * Strings decode as UTF-8 until setServerEncoding is called, whereas the library's stream
     * starts from GBK.
     */
    private Charset charset = StandardCharsets.UTF_8;

    public JceInputStream(byte[] data) {
        this(data, 0, data.length);
    }

    private JceInputStream(byte[] data, int offset, int length) {
        buf = data;
        start = offset;
        end = offset + length;
    }

    public void setServerEncoding(String encoding) {
        charset = Charset.forName(encoding);
    }

    public String a(int tag, boolean required) {
        return (String) read("", tag, required, null);
    }

    public int a(int value, int tag, boolean required) {
        return (Integer) read(value, tag, required, value);
    }

    public byte a(byte value, int tag, boolean required) {
        return (Byte) read(value, tag, required, value);
    }

    public short a(short value, int tag, boolean required) {
        return (Short) read(value, tag, required, value);
    }

    public long a(long value, int tag, boolean required) {
        return (Long) read(value, tag, required, value);
    }

    public float a(float value, int tag, boolean required) {
        return (Float) read(value, tag, required, value);
    }

    public boolean a(boolean value, int tag, boolean required) {
        return (Boolean) read(value, tag, required, value);
    }

    public byte[] a(byte[] sample, int tag, boolean required) {
        return (byte[]) read(new byte[0], tag, required, null);
    }

    /** Returns a new instance of the sample's class, read from the field; the sample is untouched. */
    public JceStruct a(JceStruct sample, int tag, boolean required) {
        return (JceStruct) read(sample, tag, required, null);
    }

    /** Reads a Map, List, byte[], struct, string or number shaped like the sample. */
    public Object a(Object sample, int tag, boolean required) {
        return read(sample, tag, required, null);
    }

    private Object read(Object sample, int tag, boolean required, Object absent) {
        if (fieldPos == null) {
            index();
        }
        if (tag < 0 || tag > 255 || fieldPos[tag] < 0) {
            if (required) {
                // A missing required field throws IllegalStateException here, whereas the library
                // throws its own JceDecodeException.
                throw new IllegalStateException("required field " + tag + " is missing");
            }
            return absent;
        }
        pos = fieldPos[tag];
        return value(sample, fieldType[tag]);
    }

    private void index() {
        fieldPos = new int[256];
        fieldType = new int[256];
        Arrays.fill(fieldPos, -1);
        pos = start;
        while (pos < end) {
            int tag = head();
            int type = lastType;
            // When a tag occurs twice, the first field wins, whereas the library's stream reads
            // forward from its position and so needs tags in ascending order.
            if (fieldPos[tag] < 0) {
                fieldPos[tag] = pos;
                fieldType[tag] = type;
            }
            skip(type);
        }
    }

    private int lastType;

    private int head() {
        int b = u8();
        // The type sits in the high nibble and the tag in the low one, the reverse of the
        // library's head byte, though tag 15 means a second tag byte in both.
        lastType = b >> 4;
        int tag = b & 15;
        return tag == 15 ? u8() : tag;
    }

    private Object element(Object sample, int tag) {
        if (head() != tag) {
            throw new IllegalStateException("bad element tag");
        }
        return value(sample, lastType);
    }

    private Object value(Object sample, int type) {
        if (sample instanceof JceStruct) {
            int len = length(type, T_STRUCT);
            JceStruct struct = newInstance((JceStruct) sample);
            JceInputStream inner = new JceInputStream(buf, pos, len);
            inner.charset = charset;
            struct.readFrom(inner);
            pos += len;
            return struct;
        }
        if (sample instanceof Map) {
            expect(type, T_MAP);
            int count = count();
            Iterator it = ((Map) sample).entrySet().iterator();
            Map.Entry first = it.hasNext() ? (Map.Entry) it.next() : null;
            Map map = new HashMap();
            for (int i = 0; i < count; i++) {
                Object key = element(first == null ? null : first.getKey(), 0);
                map.put(key, element(first == null ? null : first.getValue(), 1));
            }
            return map;
        }
        if (sample instanceof Collection) {
            expect(type, T_LIST);
            int count = count();
            Iterator it = ((Collection) sample).iterator();
            Object first = it.hasNext() ? it.next() : null;
            List list = new ArrayList();
            for (int i = 0; i < count; i++) {
                list.add(element(first, 0));
            }
            return list;
        }
        if (sample instanceof byte[] || (sample == null && type == T_BYTES)) {
            int len = length(type, T_BYTES);
            pos += len;
            return Arrays.copyOfRange(buf, pos - len, pos);
        }
        if (sample instanceof String || (sample == null && type == T_STRING)) {
            int len = length(type, T_STRING);
            String s = new String(buf, pos, len, charset);
            pos += len;
            return s;
        }
        if (sample instanceof Float || (sample == null && type == T_FLOAT)) {
            // Only a float-typed field is accepted here, whereas the library's reader also takes a
            // zero-typed field as 0.
            expect(type, T_FLOAT);
            return Float.intBitsToFloat(fixed(4));
        }
        if (sample == null && type == T_MAP) {
            return value(new HashMap(), type);
        }
        if (sample == null && type == T_LIST) {
            return value(new ArrayList(), type);
        }
        long n = number(type);
        if (sample instanceof Long || (sample == null && type == T_INT8)) {
            return n;
        }
        if (sample instanceof Boolean) {
            return n != 0;
        }
        if (sample instanceof Byte) {
            return (byte) narrow(n, Byte.MIN_VALUE, Byte.MAX_VALUE);
        }
        if (sample instanceof Short) {
            return (short) narrow(n, Short.MIN_VALUE, Short.MAX_VALUE);
        }
        if (sample == null || sample instanceof Integer) {
            return (int) narrow(n, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }
        throw new IllegalArgumentException("cannot read " + sample.getClass().getName());
    }

    private static JceStruct newInstance(JceStruct sample) {
        try {
            Constructor<? extends JceStruct> ctor = sample.getClass().getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot instantiate " + sample.getClass().getName(), ex);
        }
    }

    private long number(int type) {
        switch (type) {
            case T_ZERO:
                return 0;
            case T_INT1:
                return (byte) u8();
            case T_INT2:
                return (short) fixed(2);
            case T_INT4:
                return fixed(4);
            case T_INT8:
                return ((long) fixed(4) << 32) | (fixed(4) & 0xffffffffL);
            default:
                throw new IllegalStateException("type mismatch: " + type + " is not a number");
        }
    }

    private static long narrow(long n, long min, long max) {
        if (n < min || n > max) {
            throw new IllegalStateException("value out of range: " + n);
        }
        return n;
    }

    private void skip(int type) {
        switch (type) {
            case T_STRING:
            case T_BYTES:
            case T_STRUCT:
                int len = length(type, type);
                pos += len;
                break;
            case T_FLOAT:
                fixed(4);
                break;
            case T_MAP:
            case T_LIST:
                int items = count() * (type == T_MAP ? 2 : 1);
                for (int i = 0; i < items; i++) {
                    head();
                    skip(lastType);
                }
                break;
            default:
                number(type);
        }
    }

    private static void expect(int type, int wanted) {
        if (type != wanted) {
            throw new IllegalStateException("type mismatch: " + type + ", expected " + wanted);
        }
    }

    private int length(int type, int wanted) {
        expect(type, wanted);
        int len = fixed(4);
        if (len < 0 || len > end - pos) {
            throw new IllegalStateException("bad length " + len);
        }
        return len;
    }

    private int count() {
        int n = fixed(4);
        if (n < 0 || n > end - pos) {
            throw new IllegalStateException("bad count " + n);
        }
        return n;
    }

    private int u8() {
        if (pos >= end) {
            throw new IllegalStateException("unexpected end of data");
        }
        return buf[pos++] & 255;
    }

    private int fixed(int size) {
        int v = 0;
        for (int i = 0; i < size; i++) {
            v = (v << 8) | u8();
        }
        return v;
    }
}
