/*
 * Holds seven contact fields, six strings and the int age. writeTo passes them in declaration
 * order with numbers 0 through 6, and readFrom reads them back with the same numbers and true on
 * every call. A new field needs the next free number, 7, in both methods.
 */
package app.messages;

public final class ContactInfo extends com.qq.taf.jce.JceStruct {
    public String name = "";
    public String phone = "";
    public String email = "";
    public int age = 0;
    public String address = "";
    public String company = "";
    public String title = "";

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.name, 0);
        jceOutputStream.a(this.phone, 1);
        jceOutputStream.a(this.email, 2);
        jceOutputStream.a(this.age, 3);
        jceOutputStream.a(this.address, 4);
        jceOutputStream.a(this.company, 5);
        jceOutputStream.a(this.title, 6);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.name = jceInputStream.a(0, true);
        this.phone = jceInputStream.a(1, true);
        this.email = jceInputStream.a(2, true);
        // Only the int read also passes the field's current value, 0 on a fresh instance; the
        // string reads take just the number and the flag.
        this.age = jceInputStream.a(this.age, 3, true);
        this.address = jceInputStream.a(4, true);
        this.company = jceInputStream.a(5, true);
        this.title = jceInputStream.a(6, true);
    }
}
