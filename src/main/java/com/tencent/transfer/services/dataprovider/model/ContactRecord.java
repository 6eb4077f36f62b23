/*
 * Contact data: nickname, email and display name, each starting as an empty string, plus a raw
 * list of entries that starts null.
 */
package com.tencent.transfer.services.dataprovider.model;

import java.util.ArrayList;

/**
 * 联系人。
 */
public class ContactRecord {

    private String nickname = "";

    private String email = "";

    private String displayName = "";

    private ArrayList entries;

    public String getNickname() {
        return nickname;
    }

    /**
     * Stores the argument as given, so passing null replaces the empty-string default with null.
     */
    public void setNickname(String nicknam) {
        nickname = nicknam;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ArrayList getEntries() {
        return entries;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
