/*
 * Holds two strings and a list of strings. title and subtitle, numbers 0 and 1, are always written
 * and read with true. labels, number 2, is left out of writeTo when null and read with false.
 */
package app.messages;

import java.util.ArrayList;

public final class LabeledList extends com.qq.taf.jce.JceStruct {
    public String title = "";
    public String subtitle = "";
    public ArrayList labels = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.title, 0);
        jceOutputStream.a(this.subtitle, 1);
        // A null labels list is skipped entirely on write; title and subtitle have no such check.
        if (null != this.labels) {
            jceOutputStream.a(this.labels, 2);
        }
    }

    // Sample element that tells the decoder which element type to read.
    static ArrayList cache_labels;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.title = jceInputStream.a(0, true);
        this.subtitle = jceInputStream.a(1, true);
        // Built on the first readFrom, with one empty string as its element, then reused across
        // instances.
        if (null == cache_labels) {
            cache_labels = new ArrayList();
            String item = "";
            cache_labels.add(item);
        }
        this.labels = (ArrayList)jceInputStream.a((Object) cache_labels, 2, false);
    }
}
