/*
 * Describes one data type in an offer with three ints and a name under numbers 0 to 3, written and
 * read in the same order. Only the name is skipped when null; count, size and dataType go out even
 * when zero.
 */
package protocol;

/**
 * One data type offered in AskToSendRequest: how many items, their size in KB, a name and the
 * data type.
 */
public final class SendItem extends com.qq.taf.jce.JceStruct {
    public int count = 0;
    public int size = 0;
    public String name = "";
    public int dataType = 0;

    /**
     * AskToSendRequest's readFrom puts one SendItem made by this constructor into its shared
     * sample list.
     */
    public SendItem() {
    }

    public SendItem(int count, int size, String name, int dataType) {
        this.count = count;
        this.size = size;
        this.name = name;
        this.dataType = dataType;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.count, 0);
        jceOutputStream.a(this.size, 1);
        if (null != this.name) {
            jceOutputStream.a(this.name, 2);
        }
        jceOutputStream.a(this.dataType, 3);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.count = jceInputStream.a(this.count, 0, false);
        this.size = jceInputStream.a(this.size, 1, false);
        this.name = jceInputStream.a(2, false);
        this.dataType = jceInputStream.a(this.dataType, 3, false);
    }
}
