/*
 * Wraps a result code, number 0, an IntHolder detail, number 1, and a message, number 2. code and
 * detail are read with true, while message is read with false and left out of writeTo when null.
 */
package app.messages;

public final class ResultWrapper extends com.qq.taf.jce.JceStruct {
    public int code = 0;
    public IntHolder detail = null;
    public String message = "";

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.code, 0);
        jceOutputStream.a(this.detail, 1);
        // Only message has a null check; detail is passed as is.
        if (null != this.message) {
            jceOutputStream.a(this.message, 2);
        }
    }

    static IntHolder cache_detail;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.code = jceInputStream.a(this.code, 0, true);
        // Built on the first readFrom and shared; the blank IntHolder is what the detail read
        // receives.
        if (null == cache_detail) {
            cache_detail = new IntHolder();
        }
        this.detail = (IntHolder)jceInputStream.a(cache_detail, 1, true);
        this.message = jceInputStream.a(2, false);
    }
}
