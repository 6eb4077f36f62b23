/*
 * Holds a single byte array, payload, that writeTo and readFrom both pass with number 0, so the
 * two methods stay paired on that one number.
 */
package app.messages;

public final class BinaryPayload extends com.qq.taf.jce.JceStruct {
    public byte[] payload = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.payload, 0);
    }

    /**
     * Shared across all instances: built with one zero byte on the first readFrom, then reused by
     * each later call.
     */
    static byte[] cache_payload;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        if (null == cache_payload) {
            cache_payload = new byte[1];
            byte element = 0;
            cache_payload[0] = element;
        }
        this.payload = jceInputStream.a(cache_payload, 0, true);
    }
}
