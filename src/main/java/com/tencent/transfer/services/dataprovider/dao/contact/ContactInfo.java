/*
 * Mutable holder for a contact's type, name, number and photo path; only photoPath starts null.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

public class ContactInfo
{
    public int type = 0;
    public String name = "";
    public String number = "";
    public String photoPath = null;
}
