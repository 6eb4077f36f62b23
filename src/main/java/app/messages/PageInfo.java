/*
 * Describes a page: pageNo 0, cursor 1, pageSize 2 and total 3. Only pageNo is read with true; the
 * other three pass false, and writeTo leaves cursor out when it is null.
 */
package app.messages;

public final class PageInfo extends com.qq.taf.jce.JceStruct {
    public int pageNo = 0;
    public String cursor = "";
    public int pageSize = 0;
    public int total = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.pageNo, 0);
        // cursor is the one field here with a null check; the three ints are always passed.
        if (null != this.cursor) {
            jceOutputStream.a(this.cursor, 1);
        }
        jceOutputStream.a(this.pageSize, 2);
        jceOutputStream.a(this.total, 3);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.pageNo = jceInputStream.a(this.pageNo, 0, true);
        this.cursor = jceInputStream.a(1, false);
        this.pageSize = jceInputStream.a(this.pageSize, 2, false);
        this.total = jceInputStream.a(this.total, 3, false);
    }
}
