/*
 * Wraps a single int code under number 0, read with true and its current value.
 */
package app.messages;

public final class StatusCode extends com.qq.taf.jce.JceStruct {
    public int code = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.code, 0);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.code = jceInputStream.a(this.code, 0, true);
    }
}
