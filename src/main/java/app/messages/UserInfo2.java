/*
 * Holds five profile fields numbered 0 to 4 in order: nickname, avatarUrl, gender, region and age.
 * writeTo passes all five unchecked, and readFrom reads each with true.
 */
package app.messages;

public final class UserInfo2 extends com.qq.taf.jce.JceStruct {
    public String nickname = "";
    public String avatarUrl = "";
    public int gender = 0;
    public String region = "";
    public int age = 0;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.a(this.nickname, 0);
        jceOutputStream.a(this.avatarUrl, 1);
        jceOutputStream.a(this.gender, 2);
        jceOutputStream.a(this.region, 3);
        jceOutputStream.a(this.age, 4);
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        this.nickname = jceInputStream.a(0, true);
        this.avatarUrl = jceInputStream.a(1, true);
        // The two int reads, gender and age, pass their current values, 0 on a fresh instance.
        this.gender = jceInputStream.a(this.gender, 2, true);
        this.region = jceInputStream.a(3, true);
        this.age = jceInputStream.a(this.age, 4, true);
    }
}
