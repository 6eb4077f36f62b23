/*
 * Holds the receiver's one-flag answer to an offer; writeTo and readFrom both pair it with number
 * 0, and readFrom passes false, so unlike the type in HttpPacket the flag is not required.
 */
package protocol;

/**
 * Reply to type 5: whether the receiver's user must confirm first.
 */
public final class AskToSendResponse extends com.qq.taf.jce.JceStruct {
    public boolean needUserConfirm = false;

    public AskToSendResponse() {
    }

    public AskToSendResponse(boolean needUserConfirm) {
        this.needUserConfirm = needUserConfirm;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.needUserConfirm, 0);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.needUserConfirm = jceInputStream.a(this.needUserConfirm, 0, false);
    }
}
