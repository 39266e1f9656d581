// Stands in for the Easemob chat SDK's group manager (com.easemob.chat.EMGroupManager): the groups joined on this
// device, kept in memory; joining needs a group id.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Groups live in memory only, so there is nothing stored to load. */
    public void loadAllGroups() {
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void joinGroup(String groupId) throws EaseMobException {
        if (TextUtils.isEmpty(groupId)) {
            throw new EaseMobException("group id is empty");
        }
        if (!groups.containsKey(groupId)) {
            groups.put(groupId, new EMGroup(groupId));
        }
    }
}
