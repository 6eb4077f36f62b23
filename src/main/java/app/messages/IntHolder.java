/*
 * Wraps a single int, value, that both writeTo and readFrom pass with number 0; readFrom also
 * passes true.
 */
package app.messages;

public final class IntHolder extends com.qq.taf.jce.JceStruct {
    public int value = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.value, 0);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.value = jceInputStream.a(this.value, 0, true);
    }
}
