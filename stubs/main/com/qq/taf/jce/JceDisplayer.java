// Stand-in for the JCE (TAF) runtime class com.qq.taf.jce.JceDisplayer: prints struct fields as
// indented "name: value" lines.
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

public final class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer a(Map value, String name) {
        return line(name, value);
    }

    public JceDisplayer a(Collection value, String name) {
        return line(name, value);
    }

    /**
     * Appends the value's toString on one line, whereas the library's displayer lists entries one
     * by one.
     */
    private JceDisplayer line(String name, Object value) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (name != null) {
            sb.append(name).append(": ");
        }
        sb.append(value).append('\n');
        return this;
    }
}
