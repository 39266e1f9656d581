/*
 * Turns the "friend" array of a JSON response into a list of UserProfile objects kept in array
 * order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendList extends BaseResult {

    /**
     * Initialized eagerly, so getUsers returns an empty list rather than null when parsing finds
     * nothing.
     */
    private LinkedList<UserProfile> users = new LinkedList<UserProfile>();

    @Override
    protected void parse(JSONObject json) {
        try {
            // A missing "friend" array throws and leaves users empty. A non-object element stops
            // the loop and keeps the profiles parsed before it.
            JSONArray jList = json.getJSONArray("friend");
            int size = jList.length();
            for (int i = 0; i < size; i++) {
                JSONObject jObj = jList.getJSONObject(i);
                UserProfile profile = new UserProfile();
                profile.parse(jObj);

                users.add(profile);
            }
        } catch (JSONException e) {
        }
    }

    public LinkedList<UserProfile> getUsers() {
        return users;
    }

    public void setUsers(LinkedList<UserProfile> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "SMSCode [errno=" + errno + ", errmsg=" + errmsg + ", uid="
                + 0 + "]";
    }

}
