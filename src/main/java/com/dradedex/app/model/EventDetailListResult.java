/*
 * Reads the "list" array of a response into EventItem objects. Unlike the other list results here,
 * the list exists only after a parse that found the array.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailListResult extends BaseResult {
    /**
     * Stays null until parse sees a "list" array, so getDetailDataList can return null.
     */
    private LinkedList<EventItem> detailDataList;

    @Override
    protected void parse(JSONObject json) {
        if (json.has("list")) {
            JSONArray listArray = json.optJSONArray("list");
            if (listArray != null) {
                // A new list replaces the old one on each successful start. A non-object element
                // logs a stack trace and stops the loop, keeping the items before it.
                try {
                    int len = listArray.length();
                    detailDataList = new LinkedList<EventItem>();
                    for (int i = 0; i < len; ++i) {
                        JSONObject jsonObject = listArray.getJSONObject(i);
                        EventItem eventItem = new EventItem();
                        eventItem.parse(jsonObject);
                        detailDataList.add(eventItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public LinkedList<EventItem> getDetailDataList() {
        return detailDataList;
    }

    public void setDetailDataList(LinkedList<EventItem> detailDataList) {
        this.detailDataList = detailDataList;
    }
}
