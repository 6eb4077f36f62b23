/*
 * Wraps one byte array, blob, that writeTo and readFrom both pass with number 0; a change to that
 * number has to be made in both methods.
 */
package app.messages;

public final class BinaryBlob extends com.qq.taf.jce.JceStruct {
    public byte[] blob = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.blob, 0);
    }

    /**
     * Static, so the first readFrom on any instance builds this one-zero-byte array and every
     * later read reuses it.
     */
    static byte[] cache_blob;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        if (null == cache_blob) {
            cache_blob = new byte[1];
            byte element = 0;
            cache_blob[0] = element;
        }
        this.blob = jceInputStream.a(cache_blob, 0, true);
    }
}
