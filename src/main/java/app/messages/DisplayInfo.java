/*
 * Describes a display with nine fields numbered 0 to 8 in declaration order, written and read in
 * that same order. Three ints, two bytes, three strings and a trailing int count; readFrom passes
 * true for numbers 0 to 7 and false only for count.
 */
package app.messages;

public final class DisplayInfo extends com.qq.taf.jce.JceStruct {
    public int width = 0;
    public int height = 0;
    public int depth = 0;
    public byte colorMode = 0;
    public byte flags = 0;
    public String name = "";
    public String model = "";
    public String serial = "";
    public int count = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.width, 0);
        jceOutputStream.a(this.height, 1);
        jceOutputStream.a(this.depth, 2);
        // The two byte fields go through b, where every other field here uses a; readFrom still
        // uses a for both of them.
        jceOutputStream.b(this.colorMode, 3);
        jceOutputStream.b(this.flags, 4);
        jceOutputStream.a(this.name, 5);
        jceOutputStream.a(this.model, 6);
        jceOutputStream.a(this.serial, 7);
        jceOutputStream.a(this.count, 8);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.width = jceInputStream.a(this.width, 0, true);
        this.height = jceInputStream.a(this.height, 1, true);
        this.depth = jceInputStream.a(this.depth, 2, true);
        this.colorMode = jceInputStream.a(this.colorMode, 3, true);
        this.flags = jceInputStream.a(this.flags, 4, true);
        this.name = jceInputStream.a(5, true);
        this.model = jceInputStream.a(6, true);
        this.serial = jceInputStream.a(7, true);
        // count, number 8, is the one read passed false; on a fresh instance the current value
        // handed in is 0.
        this.count = jceInputStream.a(this.count, 8, false);
    }
}
