/*
 * Holds the sender's offer and converts it to a JCE struct and back. writeTo emits senderName,
 * items, transferKey and version under the numbers 0 to 3, and readFrom reads the same numbers, so
 * the two methods must change together.
 */
package protocol;

import java.util.ArrayList;

/**
 * Type 5: the sender offers data (its name, the items per data type, the transfer key).
 */
public final class AskToSendRequest extends com.qq.taf.jce.JceStruct {
    public String senderName = "";
    /**
     * Stays null unless set, and writeTo leaves a null list out entirely, as it does a null name
     * or key; version is always written.
     */
    public ArrayList<SendItem> items = null;
    public String transferKey = "";
    public int version = 0;

    public AskToSendRequest() {
    }

    public AskToSendRequest(String senderName, ArrayList<SendItem> items, String transferKey, int version) {
        this.senderName = senderName;
        this.items = items;
        this.transferKey = transferKey;
        this.version = version;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.senderName) {
            jceOutputStream.a(this.senderName, 0);
        }
        if (null != this.items) {
            jceOutputStream.a(this.items, 1);
        }
        if (null != this.transferKey) {
            jceOutputStream.a(this.transferKey, 2);
        }
        jceOutputStream.a(this.version, 3);
    }

    // Sample element that tells the decoder which element type to read.
    static ArrayList<SendItem> cache_items;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.senderName = jceInputStream.a(0, false);
        if (null == cache_items) {
            cache_items = new ArrayList<SendItem>();
            cache_items.add(new SendItem());
        }
        // cache_items is built on the first read by any instance and then shared; the cast to
        // ArrayList<SendItem> is unchecked.
        this.items = (ArrayList<SendItem>) jceInputStream.a((Object) cache_items, 1, false);
        this.transferKey = jceInputStream.a(2, false);
        this.version = jceInputStream.a(this.version, 3, false);
    }
}
