/*
 * Wraps a list of UserInfo2 under number 0; writeTo skips it when null and readFrom reads it with
 * false.
 */
package app.messages;

import java.util.ArrayList;

public final class UserInfoList extends com.qq.taf.jce.JceStruct {
    public ArrayList users = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.users) {
            jceOutputStream.a(this.users, 0);
        }
    }

    // Sample element that tells the decoder which element type to read.
    static ArrayList cache_users;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Built on the first readFrom, holding one blank UserInfo2, and shared by all instances.
        if (null == cache_users) {
            cache_users = new ArrayList();
            UserInfo2 item = new UserInfo2();
            cache_users.add(item);
        }
        this.users = (ArrayList)jceInputStream.a((Object) cache_users, 0, false);
    }
}
