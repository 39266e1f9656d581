// Stands in for the Easemob chat SDK's group (com.easemob.chat.EMGroup).
package com.easemob.chat;

public class EMGroup {

    private final String groupId;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return groupId;
    }
}
