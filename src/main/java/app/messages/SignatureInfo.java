/*
 * Holds a string keyId and two ints, expireTime and version, numbered 0 to 2 in order. writeTo
 * passes each one, and readFrom reads each with true.
 */
package app.messages;

public final class SignatureInfo extends com.qq.taf.jce.JceStruct {
    public String keyId = "";
    public int expireTime = 0;
    public int version = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.keyId, 0);
        jceOutputStream.a(this.expireTime, 1);
        jceOutputStream.a(this.version, 2);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.keyId = jceInputStream.a(0, true);
        // The int reads pass their current value, 0 on a fresh instance, along with true.
        this.expireTime = jceInputStream.a(this.expireTime, 1, true);
        this.version = jceInputStream.a(this.version, 2, true);
    }
}
