/*
 * Holds the note a sender sends when it closes its hotspot. writeTo emits message and senderId
 * under numbers 0 and 1, skipping either one that is null, and readFrom reads the same two numbers
 * back.
 */
package protocol;

/**
 * Type 9: the sender closes its hotspot; message and the sender's id.
 */
public final class CloseApRequest extends com.qq.taf.jce.JceStruct {
    /**
     * Both strings start empty rather than null, so a default instance writes both fields.
     */
    public String message = "";
    public String senderId = "";

    public CloseApRequest() {
    }

    public CloseApRequest(String message, String senderId) {
        this.message = message;
        this.senderId = senderId;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.message) {
            jceOutputStream.a(this.message, 0);
        }
        if (null != this.senderId) {
            jceOutputStream.a(this.senderId, 1);
        }
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.message = jceInputStream.a(0, false);
        this.senderId = jceInputStream.a(1, false);
    }
}
