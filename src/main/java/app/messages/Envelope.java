/*
 * Bundles a RequestHeader under number 0 with a byte body under number 1. writeTo passes both
 * without null checks, and readFrom reads both with true, handing each read a static sample.
 */
package app.messages;

public final class Envelope extends com.qq.taf.jce.JceStruct {
    public RequestHeader header = null;
    public byte[] body = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.header, 0);
        jceOutputStream.a(this.body, 1);
    }

    static RequestHeader cache_header;
    static byte[] cache_body;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Created on the first readFrom only; the blank RequestHeader is shared by every Envelope
        // afterwards.
        if (null == cache_header) {
            cache_header = new RequestHeader();
        }
        this.header = (RequestHeader)jceInputStream.a(cache_header, 0, true);
        // The body sample is a one-zero-byte array, built once and reused.
        if (null == cache_body) {
            cache_body = new byte[1];
            byte element = 0;
            cache_body[0] = element;
        }
        this.body = jceInputStream.a(cache_body, 1, true);
    }
}
