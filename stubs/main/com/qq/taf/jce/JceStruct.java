// Stand-in for the JCE (TAF) runtime class com.qq.taf.jce.JceStruct, which no registry serves.
// Written from the callers in this tree: a struct writes its fields by tag and reads them back.
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    public byte[] toByteArray() {
        JceOutputStream out = new JceOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    /** Pretty-print hook; structs that can show themselves override it. */
    public void display(StringBuilder sb, int level) {
    }
}
