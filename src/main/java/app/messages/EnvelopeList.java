/*
 * Lists Envelope items under number 0 with an int total under number 1. writeTo passes items
 * without a null check, and readFrom reads items with true but total with false.
 */
package app.messages;

import java.util.ArrayList;

public final class EnvelopeList extends com.qq.taf.jce.JceStruct {
    public ArrayList items = null;
    public int total = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.items, 0);
        jceOutputStream.a(this.total, 1);
    }

    // Sample element that tells the decoder which element type to read.
    static ArrayList cache_items;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Built once, holding one blank Envelope, and shared by every later read.
        if (null == cache_items) {
            cache_items = new ArrayList();
            Envelope item = new Envelope();
            cache_items.add(item);
        }
        this.items = (ArrayList)jceInputStream.a((Object) cache_items, 0, true);
        // total is passed its current value, 0 on a fresh instance, along with false.
        this.total = jceInputStream.a(this.total, 1, false);
    }
}
