/*
 * Pairs an optional byte array, number 0, with an optional StringValue, number 1. writeTo skips
 * either when null, and readFrom reads both with false using shared samples.
 */
package app.messages;

public final class PayloadEntry extends com.qq.taf.jce.JceStruct {
    public byte[] data = null;
    public StringValue meta = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.data) {
            jceOutputStream.a(this.data, 0);
        }
        if (null != this.meta) {
            jceOutputStream.a(this.meta, 1);
        }
    }

    static byte[] cache_data;
    static StringValue cache_meta;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // A one-zero-byte array built on the first readFrom only, then shared by every instance.
        if (null == cache_data) {
            cache_data = new byte[1];
            byte element = 0;
            cache_data[0] = element;
        }
        this.data = jceInputStream.a(cache_data, 0, false);
        // A blank StringValue made once; its own readFrom reads value with true.
        if (null == cache_meta) {
            cache_meta = new StringValue();
        }
        this.meta = (StringValue)jceInputStream.a(cache_meta, 1, false);
    }
}
