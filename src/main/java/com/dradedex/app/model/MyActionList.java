/*
 * Parses the "eventlist" array of a response into MyAction entries, keeping them in array order in
 * a public list.
 */
package com.dradedex.app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActionList extends BaseResult {
    /**
     * Public as well as exposed by getter and setter, so outside code may change this list
     * directly.
     */
    public ArrayList<MyAction> myActions = new ArrayList<MyAction>();


    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            // A missing "eventlist" key or a non-object element throws JSONException, which is
            // swallowed; entries already added stay.
            JSONArray array = jsonObject.getJSONArray("eventlist");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                MyAction data = new MyAction();
                data.parse(obj);
                // The list is not cleared first, so parsing twice duplicates the entries.
                myActions.add(data);
            }
        } catch (JSONException e) {
        }
    }


    public ArrayList<MyAction> getMyActions() {
        return myActions;
    }

    public void setMyActions(ArrayList<MyAction> myActions) {
        this.myActions = myActions;
    }

    @Override
    public String toString() {
        return "MyActionList{" +
                "myActions=" + myActions +
                '}';
    }
}
