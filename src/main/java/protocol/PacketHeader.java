/*
 * Holds the fields common to every control packet: three strings and three ints under numbers 0 to
 * 5, written and read in the same order. writeTo skips strings that are null and always writes
 * apiLevel, versionCode and channel, as zero when unset.
 */
package protocol;

/**
 * Header of every HTTP control packet (HttpPackageUtil.createHeader fills it once).
 */
public final class PacketHeader extends com.qq.taf.jce.JceStruct {
    /**
     * Only the implicit no-argument constructor exists, so callers set these public fields one by
     * one.
     */
    public String imei = "";
    public String appKey = "";
    public int apiLevel = 0;
    public int versionCode = 0;
    public int channel = 0;
    public String versionName = "";

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.imei) {
            jceOutputStream.a(this.imei, 0);
        }
        if (null != this.appKey) {
            jceOutputStream.a(this.appKey, 1);
        }
        jceOutputStream.a(this.apiLevel, 2);
        jceOutputStream.a(this.versionCode, 3);
        jceOutputStream.a(this.channel, 4);
        if (null != this.versionName) {
            jceOutputStream.a(this.versionName, 5);
        }
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.imei = jceInputStream.a(0, false);
        this.appKey = jceInputStream.a(1, false);
        this.apiLevel = jceInputStream.a(this.apiLevel, 2, false);
        this.versionCode = jceInputStream.a(this.versionCode, 3, false);
        this.channel = jceInputStream.a(this.channel, 4, false);
        this.versionName = jceInputStream.a(5, false);
    }
}
