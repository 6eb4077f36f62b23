/*
 * Wraps an IntHolder under number 0 plus an int index under number 1. Both are written without
 * checks and read with true; the nested read gets a shared blank IntHolder.
 */
package app.messages;

public final class NestedIntHolder extends com.qq.taf.jce.JceStruct {
    public IntHolder holder = null;
    public int index = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.holder, 0);
        jceOutputStream.a(this.index, 1);
    }

    static IntHolder cache_holder;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Built only once, on the first readFrom of any instance, and reused afterwards.
        if (null == cache_holder) {
            cache_holder = new IntHolder();
        }
        this.holder = (IntHolder)jceInputStream.a(cache_holder, 0, true);
        this.index = jceInputStream.a(this.index, 1, true);
    }
}
