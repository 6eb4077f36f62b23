/*
 * Holds a receiver's self-introduction: name, address and HTTP port, a nested FileInfo and a
 * version code, under numbers 0 to 4. writeTo skips the strings and phoneInfo when null and always
 * writes the two ints; readFrom reads the nested struct with cache_phoneInfo as its sample.
 */
package protocol;

/**
 * Type 1: a receiver announces itself to the sender (name, address, HTTP port, device state and
 * connect type).
 */
public final class ReceiverInfoRequest extends com.qq.taf.jce.JceStruct {
    public String devName = "";
    public String ip = "";
    public int port = 0;
    /**
     * Null by default, so a request built without a FileInfo sends no device state at all.
     */
    public FileInfo phoneInfo = null;
    public int versionCode = 0;

    public ReceiverInfoRequest() {
    }

    public ReceiverInfoRequest(String devName, String ip, int port, FileInfo phoneInfo, int versionCode) {
        this.devName = devName;
        this.ip = ip;
        this.port = port;
        this.phoneInfo = phoneInfo;
        this.versionCode = versionCode;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.devName) {
            jceOutputStream.a(this.devName, 0);
        }
        if (null != this.ip) {
            jceOutputStream.a(this.ip, 1);
        }
        jceOutputStream.a(this.port, 2);
        if (null != this.phoneInfo) {
            jceOutputStream.a(this.phoneInfo, 3);
        }
        jceOutputStream.a(this.versionCode, 4);
    }

    /**
     * Created on the first read by any instance and then shared; it marks field 3 as a FileInfo
     * for the decoder.
     */
    static FileInfo cache_phoneInfo;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.devName = jceInputStream.a(0, false);
        this.ip = jceInputStream.a(1, false);
        this.port = jceInputStream.a(this.port, 2, false);
        if (null == cache_phoneInfo) {
            cache_phoneInfo = new FileInfo();
        }
        this.phoneInfo = (FileInfo) jceInputStream.a(cache_phoneInfo, 3, false);
        this.versionCode = jceInputStream.a(this.versionCode, 4, false);
    }
}
