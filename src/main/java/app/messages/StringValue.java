/*
 * Holds one string, value, passed with number 0 in writeTo and read with true in readFrom.
 */
package app.messages;

public final class StringValue extends com.qq.taf.jce.JceStruct {
    public String value = "";

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.value, 0);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.value = jceInputStream.a(0, true);
    }
}
