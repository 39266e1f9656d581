/*
 * Reads the "friend" array of a response into a list of integers, kept in array order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListResult extends BaseResult{
    private LinkedList<Integer> friends = new LinkedList<Integer>();

    @Override
    protected void parse(JSONObject json) {
        // getInt accepts numbers and numeric strings. The first element it can't read as an int
        // stops the loop with a logged stack trace, and the ints before it stay; a missing array
        // is logged the same way.
        try {
            JSONArray friendArray = json.getJSONArray("friend");
            for (int i = 0; i < friendArray.length(); ++i) {
                int item = friendArray.getInt(i);
                friends.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LinkedList<Integer> getFriends() {
        return friends;
    }

    public void setFriends(LinkedList<Integer> friends) {
        this.friends = friends;
    }
}
