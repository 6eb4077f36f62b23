/*
 * Holds the single int of the new-machine reply under number 0; writeTo always emits it, so a
 * default instance sends 0.
 */
package protocol;

/**
 * The new-machine check reply ("resp"): a non-zero result means a new phone.
 */
public final class TransferResponse extends com.qq.taf.jce.JceStruct {
    public int result = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.result, 0);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.result = jceInputStream.a(this.result, 0, false);
    }
}
