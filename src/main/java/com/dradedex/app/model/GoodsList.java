/*
 * Parses the "list" array of a response into GoodsItem objects and appends them to doings in array
 * order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsList extends BaseResult {
    private LinkedList<GoodsItem> doings = new LinkedList<GoodsItem>();

    @Override
    protected void parse(JSONObject jsonObject) {
        // A missing "list" key or a non-object element throws JSONException, which is swallowed.
        // Items parsed before the failure stay in doings.
        try {
            JSONArray array = jsonObject.getJSONArray("list");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                GoodsItem item = new GoodsItem();
                item.parse(obj);
                // Nothing clears doings first, so parsing twice appends a second copy of every
                // item.
                doings.add(item);
            }
        } catch (JSONException e) {
        }

    }

    public LinkedList<GoodsItem> getDoings() {
        return doings;
    }

    public void setDoings(LinkedList<GoodsItem> doings) {
        this.doings = doings;
    }
}
