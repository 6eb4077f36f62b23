/*
 * Holds a sender's option request to one receiver: three ints, the device name and address, and a
 * raw byte payload, under numbers 0 to 5 in both writeTo and readFrom. The ints are always
 * written; devName, ip and data are left out when null.
 */
package protocol;

/**
 * Type 11: the sender's option request to a receiver (the option travels in progress).
 */
public final class DeviceRequest extends com.qq.taf.jce.JceStruct {
    public int progress = 0;
    public int dataType = 0;
    public int current = 0;
    public String devName = "";
    public String ip = "";
    /**
     * Null by default, so a request built with the no-argument constructor carries no payload
     * field.
     */
    public byte[] data = null;

    public DeviceRequest() {
    }

    public DeviceRequest(int progress, int dataType, int current, String devName, String ip, byte[] data) {
        this.progress = progress;
        this.dataType = dataType;
        this.current = current;
        this.devName = devName;
        this.ip = ip;
        this.data = data;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.progress, 0);
        jceOutputStream.a(this.dataType, 1);
        jceOutputStream.a(this.current, 2);
        if (null != this.devName) {
            jceOutputStream.a(this.devName, 3);
        }
        if (null != this.ip) {
            jceOutputStream.a(this.ip, 4);
        }
        if (null != this.data) {
            jceOutputStream.a(this.data, 5);
        }
    }

    /**
     * One-byte sample array, built on the first read and then shared by every instance, that marks
     * field 5 as a byte array for the decoder.
     */
    static byte[] cache_data;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.progress = jceInputStream.a(this.progress, 0, false);
        this.dataType = jceInputStream.a(this.dataType, 1, false);
        this.current = jceInputStream.a(this.current, 2, false);
        this.devName = jceInputStream.a(3, false);
        this.ip = jceInputStream.a(4, false);
        if (null == cache_data) {
            cache_data = new byte[1];
            byte element = 0;
            cache_data[0] = element;
        }
        this.data = jceInputStream.a(cache_data, 5, false);
    }
}
