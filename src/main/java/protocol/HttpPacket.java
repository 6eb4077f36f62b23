/*
 * Wraps every control message. writeTo emits the header, the type and the already encoded body
 * under numbers 0 to 2, and readFrom reads them back, leaving the body as raw bytes for the caller
 * to decode into the struct its type names. A null header or body is skipped on writing, but the
 * type always goes out.
 */
package protocol;

/**
 * One HTTP control packet: the shared header, the request type (1, 3, 5, 7, 9, 11; a reply is the
 * request type plus one) and the encoded request or reply struct as body.
 */
public final class HttpPacket extends com.qq.taf.jce.JceStruct {
    public PacketHeader header = null;
    public int type = 0;
    public byte[] body = null;

    public HttpPacket() {
    }

    public HttpPacket(PacketHeader header, int type, byte[] body) {
        this.header = header;
        this.type = type;
        this.body = body;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.header) {
            jceOutputStream.a(this.header, 0);
        }
        jceOutputStream.a(this.type, 1);
        if (null != this.body) {
            jceOutputStream.a(this.body, 2);
        }
    }

    /**
     * Sample values created on the first read and shared by all instances; they mark field 0 as a
     * PacketHeader and field 2 as bytes for the decoder.
     */
    static PacketHeader cache_header;
    static byte[] cache_body;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        if (null == cache_header) {
            cache_header = new PacketHeader();
        }
        this.header = (PacketHeader) jceInputStream.a(cache_header, 0, false);
        // The type is the only required field: bytes that are no packet fail here.
        this.type = jceInputStream.a(this.type, 1, true);
        if (null == cache_body) {
            cache_body = new byte[1];
            byte element = 0;
            cache_body[0] = element;
        }
        this.body = jceInputStream.a(cache_body, 2, false);
    }
}
