/*
 * Wraps a list of ContactInfo under number 0. writeTo leaves the list out when it is null, and
 * readFrom passes false for it, unlike the all-true reads inside ContactInfo.
 */
package app.messages;

import java.util.ArrayList;

public final class ContactList extends com.qq.taf.jce.JceStruct {
    public ArrayList contacts = null;

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream jceOutputStream) {
        if (null != this.contacts) {
            jceOutputStream.a(this.contacts, 0);
        }
    }

    // Sample element that tells the decoder which element type to read.
    static ArrayList cache_contacts;

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream jceInputStream) {
        // Built on the first readFrom only, holding one blank ContactInfo, then shared by every
        // instance.
        if (null == cache_contacts) {
            cache_contacts = new ArrayList();
            ContactInfo item = new ContactInfo();
            cache_contacts.add(item);
        }
        this.contacts = (ArrayList)jceInputStream.a((Object) cache_contacts, 0, false);
    }
}
