/*
 * Wraps the list of name/value items for the new-machine check. writeTo emits the list under
 * number 0 only when it is not null, and readFrom reads it back, using cache_items to mark the
 * element type.
 */
package protocol;

import java.util.ArrayList;

/**
 * The new-machine check request ("req" of GetTransferNewMachine): the phone's data ages as items.
 */
public final class TransferRequest extends com.qq.taf.jce.JceStruct {
    public ArrayList<RequestItem> items = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.items) {
            jceOutputStream.a(this.items, 0);
        }
    }

    // Sample element that tells the decoder which element type to read.
    static ArrayList<RequestItem> cache_items;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        if (null == cache_items) {
            cache_items = new ArrayList<RequestItem>();
            cache_items.add(new RequestItem());
        }
        // Unchecked cast; cache_items is created once and then shared by all instances.
        this.items = (ArrayList<RequestItem>) jceInputStream.a((Object) cache_items, 0, false);
    }
}
