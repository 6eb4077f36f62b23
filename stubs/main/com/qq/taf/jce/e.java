// Stand-in for the JCE (TAF) runtime class com.qq.taf.jce.e (struct field equality).
package com.qq.taf.jce;

import java.util.Objects;

public final class e {
    private e() {
    }

    /** Null-safe deep equality of two field values. */
    public static boolean a(Object o1, Object o2) {
        return Objects.deepEquals(o1, o2);
    }
}
