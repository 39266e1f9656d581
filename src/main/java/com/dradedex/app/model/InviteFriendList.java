/*
 * Parses the "list" array of a response into InviteFriend entries, appending them to list in array
 * order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendList extends BaseResult {
    private LinkedList<InviteFriend> list = new LinkedList<InviteFriend>();

    @Override
    protected void parse(JSONObject obj) {
        try {
            // A missing "list" key or a non-object element throws JSONException, which is
            // swallowed. Entries parsed before the failure remain in list.
            JSONArray array = obj.getJSONArray("list");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                InviteFriend s = new InviteFriend();
                s.parse(item);
                // list is never cleared, so parsing the same instance twice appends every entry
                // again.
                list.add(s);
            }
        } catch (JSONException e) {
        }
    }

    public LinkedList<InviteFriend> getList() {
        return list;
    }

    public void setList(LinkedList<InviteFriend> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "InviteFriendStatus [list=" + list + "]";
    }


}
