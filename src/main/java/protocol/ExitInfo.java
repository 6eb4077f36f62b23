/*
 * Names one device by name and address, for a receiver that leaves and as the answer to a hotspot
 * close; both strings go out under numbers 0 and 1 unless null and come back under the same
 * numbers.
 */
package protocol;

/**
 * Type 3 (a receiver leaves) and the reply to type 9: a device name and its address.
 */
public final class ExitInfo extends com.qq.taf.jce.JceStruct {
    public String devName = "";
    public String ip = "";

    public ExitInfo() {
    }

    public ExitInfo(String devName, String ip) {
        this.devName = devName;
        this.ip = ip;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.devName) {
            jceOutputStream.a(this.devName, 0);
        }
        if (null != this.ip) {
            jceOutputStream.a(this.ip, 1);
        }
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.devName = jceInputStream.a(0, false);
        this.ip = jceInputStream.a(1, false);
    }
}
