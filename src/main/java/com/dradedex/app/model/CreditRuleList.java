/*
 * Turns the "creditrule1" array of a response into a list of CreditRule2 objects, calling parse on
 * each element in array order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditRuleList extends BaseResult {

    private LinkedList<CreditRule2> points = new LinkedList<CreditRule2>();


    @Override
    protected void parse(JSONObject json) {
        try {
            // getJSONArray throws when the key is missing or is not an array, and the empty catch
            // then leaves the list as it was. An element that is not an object stops the loop,
            // keeping the rules added before it. The list is not cleared first, so a second parse
            // on the same instance appends.
            JSONArray jsonArray = json.getJSONArray("creditrule1");
            int len = jsonArray.length();
            for(int i=0;i<len;i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CreditRule2 creditRule2 = new CreditRule2();
                creditRule2.parse(jsonObject);
                points.add(creditRule2);
            }
        } catch (JSONException e) {
        }
    }

    public LinkedList<CreditRule2> getPoints() {
        return points;
    }

    public void setPoints(LinkedList<CreditRule2> points) {
        this.points = points;
    }
}
