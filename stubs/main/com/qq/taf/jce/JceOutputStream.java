// Stand-in for the JCE (TAF) runtime class com.qq.taf.jce.JceOutputStream, which no registry
// serves. Written from the callers in this tree. Wire format (this stand-in's own): each field is
// a head byte (type << 4 | tag, or type << 4 | 15 followed by a tag byte for tags 15..255) and a
// payload. Integers take the fewest of 0/1/2/4/8 bytes; strings, byte arrays and structs carry a
// 4-byte length; maps and lists a 4-byte count followed by their entries as fields (key tag 0,
// value tag 1; list elements tag 0). Multi-byte numbers are big-endian.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    static final int T_INT1 = 0, T_INT2 = 1, T_INT4 = 2, T_INT8 = 3, T_FLOAT = 4, T_STRING = 5,
            T_MAP = 6, T_LIST = 7, T_STRUCT = 8, T_BYTES = 9, T_ZERO = 10;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private Charset charset = StandardCharsets.UTF_8;

    public JceOutputStream() {
    }

    public void setServerEncoding(String encoding) {
        charset = Charset.forName(encoding);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public void b(byte value, int tag) {
        a((long) value, tag);
    }

    public void a(boolean value, int tag) {
        a(value ? 1L : 0L, tag);
    }

    public void a(short value, int tag) {
        a((long) value, tag);
    }

    public void a(int value, int tag) {
        a((long) value, tag);
    }

    public void a(long value, int tag) {
        try {
            if (value == 0) {
                head(T_ZERO, tag);
            } else if (value == (byte) value) {
                head(T_INT1, tag);
                out.writeByte((int) value);
            } else if (value == (short) value) {
                head(T_INT2, tag);
                out.writeShort((int) value);
            } else if (value == (int) value) {
                head(T_INT4, tag);
                out.writeInt((int) value);
            } else {
                head(T_INT8, tag);
                out.writeLong(value);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void a(float value, int tag) {
        try {
            head(T_FLOAT, tag);
            out.writeFloat(value);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** A null string is written as an empty one. */
    public void a(String value, int tag) {
        blob(T_STRING, value == null ? new byte[0] : value.getBytes(charset), tag);
    }

    /** A null array is written as an empty one. */
    public void a(byte[] value, int tag) {
        blob(T_BYTES, value == null ? new byte[0] : value, tag);
    }

    /** A null struct is not written: the field is then absent. */
    public void a(JceStruct value, int tag) {
        if (value == null) {
            return;
        }
        JceOutputStream inner = new JceOutputStream();
        inner.charset = charset;
        value.writeTo(inner);
        blob(T_STRUCT, inner.toByteArray(), tag);
    }

    /** A null map is written as an empty one. */
    public void a(Map value, int tag) {
        try {
            head(T_MAP, tag);
            out.writeInt(value == null ? 0 : value.size());
            if (value != null) {
                for (Object entry : value.entrySet()) {
                    a(((Map.Entry) entry).getKey(), 0);
                    a(((Map.Entry) entry).getValue(), 1);
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** A null list is written as an empty one. */
    public void a(Collection value, int tag) {
        try {
            head(T_LIST, tag);
            out.writeInt(value == null ? 0 : value.size());
            if (value != null) {
                for (Object item : value) {
                    a(item, 0);
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Writes a value of any of the supported kinds by its run-time type. */
    public void a(Object value, int tag) {
        if (value instanceof Byte) {
            b((Byte) value, tag);
        } else if (value instanceof Short || value instanceof Integer || value instanceof Long) {
            a(((Number) value).longValue(), tag);
        } else if (value instanceof Boolean) {
            a((boolean) (Boolean) value, tag);
        } else if (value instanceof Float) {
            a((float) (Float) value, tag);
        } else if (value instanceof String) {
            a((String) value, tag);
        } else if (value instanceof byte[]) {
            a((byte[]) value, tag);
        } else if (value instanceof Map) {
            a((Map) value, tag);
        } else if (value instanceof Collection) {
            a((Collection) value, tag);
        } else if (value instanceof JceStruct) {
            a((JceStruct) value, tag);
        } else {
            throw new IllegalArgumentException("cannot write " + (value == null ? "null" : value.getClass().getName()));
        }
    }

    private void blob(int type, byte[] data, int tag) {
        try {
            head(type, tag);
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private void head(int type, int tag) throws IOException {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        if (tag < 15) {
            out.writeByte(type << 4 | tag);
        } else {
            out.writeByte(type << 4 | 15);
            out.writeByte(tag);
        }
    }
}
