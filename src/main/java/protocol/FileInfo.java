/*
 * Carries the receiver's SD-card flag and one int under numbers 0 and 1; both are primitives, so
 * writeTo emits both on every call. The int is free space or a seed depending on the call, so code
 * that reads availableSpace must know which connect it came from.
 */
package protocol;

/**
 * The receiver's device state sent with ReceiverInfoRequest: whether it has an SD card, and a
 * number (free space in MB, or a time seed on the first connect).
 */
public final class FileInfo extends com.qq.taf.jce.JceStruct {
    public boolean hasSdcard = false;
    public int availableSpace = 0;

    public FileInfo() {
    }

    public FileInfo(boolean hasSdcard, int availableSpace) {
        this.hasSdcard = hasSdcard;
        this.availableSpace = availableSpace;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.hasSdcard, 0);
        jceOutputStream.a(this.availableSpace, 1);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.hasSdcard = jceInputStream.a(this.hasSdcard, 0, false);
        this.availableSpace = jceInputStream.a(this.availableSpace, 1, false);
    }
}
