/*
 * Builds a list of ActionType entries from the "eventtype" array of a JSON object, passing each
 * array element to ActionType.parse in order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoingList extends BaseResult {

    private LinkedList<ActionType> doings = new LinkedList<ActionType>();

    public DoingList() {
    }

    @Override
    protected void parse(JSONObject object) {
        // A missing "eventtype" key or a non-object element throws JSONException, which is
        // swallowed, and entries added before the failure stay in the list.
        try {
            JSONArray array = object.getJSONArray("eventtype");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject note = array.getJSONObject(i);
                ActionType actiontype = new ActionType();
                actiontype.parse(note);
                // The list is never cleared here, so parsing twice appends the second array after
                // the first.
                doings.add(actiontype);
            }
        } catch (JSONException e) {
        }
    }

    public LinkedList<ActionType> getDoings() {
        return doings;
    }

    public void setDoings(LinkedList<ActionType> doings) {
        this.doings = doings;
    }

}
