// The example's own output: every line starts with "[<role> <model>] " (Robolectric prints lines
// of its own to the same stdout; the scripts keep only these) and goes to messages.txt in the
// phone's output folder too. Observer messages are printed with their id, the id's name in
// MessageIdDef and the payload, read field by field.
package example;

import android.os.Message;

import com.tencent.transfer.sdk.access.MessageIdDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Formats each line as the role prefix, the wall-clock time to the millisecond and the text, then
 * prints it to standard output and writes it to a UTF-8 file opened at construction, both under
 * one lock. message turns an android Message into such a line and looks up msg ids in a table
 * built once from the public int fields of MessageIdDef. describe renders payloads recursively.
 * Call close once at the end; later lines still reach standard output but no longer the file.
 */
final class Printer {

    /**
     * Maps each id value to its field name. Two fields with the same value share one entry with
     * their names joined: fields A = 3 and B = 3 give 3 -> "A/B".
     */
    private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

    static {
        for (Field f : MessageIdDef.class.getFields()) {
            try {
                int id = f.getInt(null);
                NAMES.merge(id, f.getName(), (a, b) -> a + "/" + b);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final String prefix;
    private final PrintWriter file;

    Printer(String role, File messages) {
        this.prefix = "[" + role + "] ";
        // Creates the output folder first, because FileOutputStream cannot create missing parent
        // directories.
        messages.getParentFile().mkdirs();
        try {
            // An existing file is truncated. Autoflush is on, so every println reaches the file at
            // once, even if the process dies before close.
            file = new PrintWriter(new OutputStreamWriter(new FileOutputStream(messages), StandardCharsets.UTF_8), true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so lines from several threads never interleave and appear in the same order on
     * standard output and in the file.
     */
    synchronized void line(String text) {
        // %tT gives hours:minutes:seconds and %<tL reuses the same millis for the milliseconds, as
        // in "[sender] 14:03:07.042 text".
        String l = String.format("%s%tT.%<tL %s", prefix, System.currentTimeMillis(), text);
        System.out.println(l);
        System.out.flush();
        file.println(l);
    }

    void message(String kind, Message msg) {
        String name = kind.equals("msg") ? NAMES.get(msg.what) : null; // the import observer's ids are its own
        StringBuilder sb = new StringBuilder(kind).append(' ').append(msg.what);
        if (name != null) {
            sb.append(' ').append(name);
        }
        // Both args are printed together when either is nonzero, and neither when both are 0.
        if (msg.arg1 != 0 || msg.arg2 != 0) {
            sb.append(" arg1=").append(msg.arg1).append(" arg2=").append(msg.arg2);
        }
        if (msg.obj != null) {
            sb.append(' ').append(describe(msg.obj));
        }
        line(sb.toString());
    }

    synchronized void close() {
        file.close();
    }

    static String describe(Object o) {
        StringBuilder sb = new StringBuilder();
        describe(sb, o, 0);
        return sb.toString();
    }

    /**
     * Scalars are printed before the depth check, so a leaf five levels down still prints and only
     * deeper containers and objects become "...". Byte arrays show only their length. Collections
     * stop after 20 elements; maps have no limit.
     */
    private static void describe(StringBuilder sb, Object o, int depth) {
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Enum
                || o instanceof Character) {
            sb.append(o instanceof String ? "\"" + o + "\"" : String.valueOf(o));
            return;
        }
        if (depth > 4) {
            sb.append("...");
            return;
        }
        if (o instanceof byte[]) {
            sb.append("<").append(((byte[]) o).length).append(" bytes>");
            return;
        }
        if (o instanceof Collection) {
            sb.append('[');
            int i = 0;
            for (Object e : (Collection<?>) o) {
                if (i++ > 0) {
                    sb.append(", ");
                }
                // i is counted before this check, so for a list of 25 the 21st element gives ",
                // ... 25 in all" in its place.
                if (i > 20) {
                    sb.append("... ").append(((Collection<?>) o).size()).append(" in all");
                    break;
                }
                describe(sb, e, depth + 1);
            }
            sb.append(']');
            return;
        }
        if (o instanceof Map) {
            sb.append('{');
            int i = 0;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (i++ > 0) {
                    sb.append(", ");
                }
                describe(sb, e.getKey(), depth + 1);
                sb.append('=');
                describe(sb, e.getValue(), depth + 1);
            }
            sb.append('}');
            return;
        }
        Class<?> c = o.getClass();
        // Platform classes are shown through their own toString instead of having their fields
        // walked.
        if (c.getName().startsWith("java.") || c.getName().startsWith("android.")) {
            sb.append(o);
            return;
        }
        sb.append(c.getSimpleName()).append('{');
        int i = 0;
        // Walks from the runtime class up to, but not including, Object. Fields appear in
        // getDeclaredFields order, which Java does not fix.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Object v;
                try {
                    // Lets private fields be read; a field that still cannot be read is skipped
                    // without a trace.
                    f.setAccessible(true);
                    v = f.get(o);
                } catch (Exception e) {
                    continue;
                }
                // A number whose longValue is 0 counts as unset, except a Double, so a Double 0.0
                // is still printed.
                if (v == null || (v instanceof Number && ((Number) v).longValue() == 0 && !(v instanceof Double))
                        || Boolean.FALSE.equals(v)) {
                    continue; // unset fields are left out
                }
                if (i++ > 0) {
                    sb.append(", ");
                }
                sb.append(f.getName()).append('=');
                describe(sb, v, depth + 1);
            }
        }
        sb.append('}');
    }
}
