/*
 * Holds an account's type, name, account string and label, filled through setters; all start at 0
 * or null until set. The label can be set but has no getter here.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

/**
 * this class represents the information of the account
 *
 */
public class AccountInfo {
    
    public AccountInfo() {
        
    }
    
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    private int type;
    private String name;
    private String account;
    private String label;
    
}
