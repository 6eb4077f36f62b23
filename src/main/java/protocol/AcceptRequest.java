/*
 * Wire struct whose writeTo and readFrom use the same tag numbers, 0 to 3, for accepted, ip, port
 * and versionCode; both ends of a transfer must keep these tags.
 */
package protocol;

/**
 * Type 7: the receiver accepts (or refuses) and says where its data socket listens.
 */
public final class AcceptRequest extends com.qq.taf.jce.JceStruct {
    public boolean accepted = false;
    public String ip = "";
    public int port = 0;
    public int versionCode = 0;

    public AcceptRequest() {
    }

    public AcceptRequest(boolean accepted, String ip, int port, int versionCode) {
        this.accepted = accepted;
        this.ip = ip;
        this.port = port;
        this.versionCode = versionCode;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.accepted, 0);
        // A null ip is left out of the stream rather than written.
        if (null != this.ip) {
            jceOutputStream.a(this.ip, 1);
        }
        jceOutputStream.a(this.port, 2);
        jceOutputStream.a(this.versionCode, 3);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // The false flag reads each field as optional, and the current value passed in stands for
        // a tag that is absent.
        this.accepted = jceInputStream.a(this.accepted, 0, false);
        this.ip = jceInputStream.a(1, false);
        this.port = jceInputStream.a(this.port, 2, false);
        this.versionCode = jceInputStream.a(this.versionCode, 3, false);
    }
}
