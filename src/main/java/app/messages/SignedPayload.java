/*
 * Pairs a SignatureInfo under number 0 with byte content under number 1. Both are written without
 * null checks and read with true, each read getting a static sample built once.
 */
package app.messages;

public final class SignedPayload extends com.qq.taf.jce.JceStruct {
    public SignatureInfo signature = null;
    public byte[] content = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.signature, 0);
        jceOutputStream.a(this.content, 1);
    }

    static SignatureInfo cache_signature;
    static byte[] cache_content;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // A blank SignatureInfo created on the first readFrom and reused by every later one.
        if (null == cache_signature) {
            cache_signature = new SignatureInfo();
        }
        this.signature = (SignatureInfo)jceInputStream.a(cache_signature, 0, true);
        // The content sample is one zero byte, built lazily and shared.
        if (null == cache_content) {
            cache_content = new byte[1];
            byte element = 0;
            cache_content[0] = element;
        }
        this.content = jceInputStream.a(cache_content, 1, true);
    }
}
