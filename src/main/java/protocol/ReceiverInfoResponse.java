/*
 * Holds the sender's answer to a receiver's introduction: its name, a boolean and connectType,
 * under numbers 0 to 2 in both methods. Only the name can be left out on writing, when it is null;
 * the boolean and the int are always written, even when false or 0.
 */
package protocol;

/**
 * Reply to type 1: the sender's name, whether the receiver is turned away (accepted), and why
 * (connectType 1 count limit, 2 final confirm, 4 open).
 */
public final class ReceiverInfoResponse extends com.qq.taf.jce.JceStruct {
    public String name = "";
    public boolean accepted = false;
    public int connectType = 0;

    public ReceiverInfoResponse() {
    }

    public ReceiverInfoResponse(String name, boolean accepted, int connectType) {
        this.name = name;
        this.accepted = accepted;
        this.connectType = connectType;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.name) {
            jceOutputStream.a(this.name, 0);
        }
        jceOutputStream.a(this.accepted, 1);
        jceOutputStream.a(this.connectType, 2);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.name = jceInputStream.a(0, false);
        this.accepted = jceInputStream.a(this.accepted, 1, false);
        this.connectType = jceInputStream.a(this.connectType, 2, false);
    }
}
