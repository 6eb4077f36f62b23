package app.messages;

public final class RawBytes extends com.qq.taf.jce.JceStruct {
    public byte[] data = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.data, 0);
    }

    static byte[] cache_data;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // A lazily made one-byte sample, kept static and reused. Its single zero marks only the
        // element type.
        if (null == cache_data) {
            cache_data = new byte[1];
            byte element = 0;
            cache_data[0] = element;
        }
        this.data = jceInputStream.a(cache_data, 0, true);
    }
}
