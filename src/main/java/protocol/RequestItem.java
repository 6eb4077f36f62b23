/*
 * Holds one name and one value string under numbers 0 and 1. There is only the implicit
 * constructor, so callers set both fields directly, and writeTo leaves out whichever one is null.
 */
package protocol;

/**
 * One name/value pair of the new-machine check request.
 */
public final class RequestItem extends com.qq.taf.jce.JceStruct {
    public String name = "";
    public String value = "";

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.name) {
            jceOutputStream.a(this.name, 0);
        }
        if (null != this.value) {
            jceOutputStream.a(this.value, 1);
        }
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.name = jceInputStream.a(0, false);
        this.value = jceInputStream.a(1, false);
    }
}
