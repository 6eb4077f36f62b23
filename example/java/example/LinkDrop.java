// The example's "the data link dropped once mid-transfer" (job 18): what a Wi-Fi hiccup does to a
// phone's open TCP connection, done from the outside. The phone's live data-link sockets (TCP
// port 8124, the data socket both sides use) are found among the objects the SDK's registered
// services hold, and closed under the SDK, which sees its connection fail as on a real drop.
package example;

import com.tencent.wscl.wsframework.access.WsServiceContext;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Closes the phone's live TCP sockets on the data port from outside the SDK. find walks the object
 * graph breadth-first, starting from every static field of WsServiceContext and going through map
 * values, collections, object arrays and the fields of the SDK's own classes. An identity set
 * makes each object visited once, so cycles end. dropOnce then closes each socket found and
 * returns a line per socket giving both of its addresses.
 */
final class LinkDrop {

    static final int DATA_PORT = 8124;

    private LinkDrop() {
    }

    /** Closes the phone's open data-link sockets; returns how many. */
    static List<String> dropOnce() {
        List<String> dropped = new ArrayList<String>();
        for (Socket s : find()) {
            // Addresses are taken before close. A failed close adds its own line after the
            // socket's line.
            dropped.add(s.getLocalSocketAddress() + " -> " + s.getRemoteSocketAddress());
            try {
                s.close();
            } catch (java.io.IOException e) {
                dropped.add("(close failed: " + e + ")");
            }
        }
        return dropped;
    }

    /** The open sockets to or from the data port, reachable from the SDK's services. */
    private static List<Socket> find() {
        List<Socket> found = new ArrayList<Socket>();
        Map<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
        Deque<Object> todo = new ArrayDeque<Object>();
        // Only the static fields are read, since WsServiceContext is reached without an instance.
        for (Field f : WsServiceContext.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                add(todo, seen, read(f, null));
            }
        }
        while (!todo.isEmpty()) {
            Object o = todo.poll();
            if (o instanceof Socket) {
                Socket s = (Socket) o;
                // A socket counts when either end is on the data port, so the connecting side and
                // the accepting side are both found.
                if (s.isConnected() && !s.isClosed() && (s.getPort() == DATA_PORT || s.getLocalPort() == DATA_PORT)) {
                    found.add(s);
                }
                continue;
            }
            if (o instanceof Map) {
                // Only the values are walked, not the keys. Iterating a toArray snapshot keeps the
                // walk off the live map.
                for (Object e : ((Map<?, ?>) o).values().toArray()) {
                    add(todo, seen, e);
                }
                continue;
            }
            if (o instanceof Collection) {
                for (Object e : ((Collection<?>) o).toArray()) {
                    add(todo, seen, e);
                }
                continue;
            }
            if (o.getClass().isArray()) {
                // Arrays of primitives hold no references and are passed over.
                if (!o.getClass().getComponentType().isPrimitive()) {
                    for (int i = 0; i < Array.getLength(o); i++) {
                        add(todo, seen, Array.get(o, i));
                    }
                }
                continue;
            }
            // Fields are read up the class chain only while the class is one of the SDK's own, so
            // a subclass of a JDK class adds just its own fields.
            for (Class<?> c = o.getClass(); c != null && own(c); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!f.getType().isPrimitive()) {
                        // Static fields are read with a null target, and instance fields from the
                        // object.
                        add(todo, seen, read(f, Modifier.isStatic(f.getModifiers()) ? null : o));
                    }
                }
            }
        }
        return found;
    }

    /** The SDK's own classes (the walk does not enter the framework's or the JDK's). */
    private static boolean own(Class<?> c) {
        // Name prefixes that mark a class as the SDK's own for the walk.
        String n = c.getName();
        return n.startsWith("com.tencent.") || n.startsWith("protocol.") || n.startsWith("seltetro.");
    }

    /**
     * Only sockets, maps, collections, arrays and SDK objects are queued; anything else, such as a
     * String, is dropped here. The identity map lets equal but distinct objects both be visited.
     */
    private static void add(Deque<Object> todo, Map<Object, Boolean> seen, Object o) {
        if (o == null || seen.containsKey(o)) {
            return;
        }
        if (o instanceof Socket || o instanceof Map || o instanceof Collection || o.getClass().isArray()
                || own(o.getClass())) {
            seen.put(o, Boolean.TRUE);
            todo.add(o);
        }
    }

    /**
     * Any access failure, including a refused setAccessible, yields null, which add ignores.
     */
    private static Object read(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            return null;
        }
    }
}
