package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members who joined one event, from the "members" array.
 */
public class JoinerResponse extends BaseResult {

    public LinkedList<EventMember> joinerList = new LinkedList<EventMember>();

    @Override
    protected void parse(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("members");
            for (int i = 0; i < array.length(); i++) {
                EventMember member = new EventMember();
                member.parse(array.getJSONObject(i));
                joinerList.add(member);
            }
        } catch (JSONException e) {
        }
    }
}
