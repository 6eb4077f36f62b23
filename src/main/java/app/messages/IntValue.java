/*
 * Carries one int under number 0 in both methods; readFrom hands in the current value and true.
 */
package app.messages;

public final class IntValue extends com.qq.taf.jce.JceStruct {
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
