/*
 * Pairs a DisplayInfo under number 0 with a byte array under number 1. Both are written without a
 * null check and read with true, and each read passes a static sample built once.
 */
package app.messages;

public final class DisplayPayload extends com.qq.taf.jce.JceStruct {
    public DisplayInfo display = null;
    public byte[] payload = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.display, 0);
        jceOutputStream.a(this.payload, 1);
    }

    static DisplayInfo cache_display;
    static byte[] cache_payload;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // A blank DisplayInfo is made on the first readFrom and reused by every later call on any
        // instance.
        if (null == cache_display) {
            cache_display = new DisplayInfo();
        }
        this.display = (DisplayInfo)jceInputStream.a(cache_display, 0, true);
        // Same lazy pattern for the byte array: one zero byte, built once, shared.
        if (null == cache_payload) {
            cache_payload = new byte[1];
            byte element = 0;
            cache_payload[0] = element;
        }
        this.payload = jceInputStream.a(cache_payload, 1, true);
    }
}
