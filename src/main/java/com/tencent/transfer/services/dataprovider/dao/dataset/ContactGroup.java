/*
 * Holds a group's id, name and member list, each null until set, and prints them one per line.
 */
package com.tencent.transfer.services.dataprovider.dao.dataset;

import java.util.List;

public class ContactGroup {

    private String   groupId      = null;
    private String   groupName    = null;
    private List     groupMembers = null;

    public ContactGroup() {

    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show here.
     */
    public void setGroupMembers(List groupMenbers) {
        this.groupMembers = groupMenbers;
    }

    public List getGroupMembers() {
        return groupMembers;
    }

    @Override
    public String toString() {
        // A null id or name is printed as "null" by StringBuilder, and a null member list is
        // printed as "null" explicitly.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Group Id : ").append(groupId).append('\n');
        strBuilder.append("Group Name : ").append(groupName).append('\n');
        strBuilder.append("Group Member : "
                + ((null == groupMembers) ? "null" : groupMembers.toString()));

        return strBuilder.toString();
    }
}
