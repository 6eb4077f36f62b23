/*
 * Holds app and device identity plus a long timestamp, numbered 0 to 3. writeTo skips each of the
 * three strings when null and always passes timestamp. readFrom reads all four with false.
 */
package app.messages;

public final class RequestHeader extends com.qq.taf.jce.JceStruct {
    public String appName = "";
    public String appVersion = "";
    public String deviceId = "";
    public long timestamp = 0L;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        // Each string gets its own null check, so any subset of the three may be left out.
        if (null != this.appName) {
            jceOutputStream.a(this.appName, 0);
        }
        if (null != this.appVersion) {
            jceOutputStream.a(this.appVersion, 1);
        }
        if (null != this.deviceId) {
            jceOutputStream.a(this.deviceId, 2);
        }
        // timestamp is a primitive long, so it is passed with no check, 0L on a fresh instance.
        jceOutputStream.a(this.timestamp, 3);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.appName = jceInputStream.a(0, false);
        this.appVersion = jceInputStream.a(1, false);
        this.deviceId = jceInputStream.a(2, false);
        this.timestamp = jceInputStream.a(this.timestamp, 3, false);
    }
}
