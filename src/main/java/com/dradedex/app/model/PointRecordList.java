/*
 * Builds a list of CreditRule records from the "creditlog" array of a response, calling parse once
 * per element in order.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointRecordList extends BaseResult{
    private LinkedList<CreditRule> pointRecord = new LinkedList<CreditRule>();

    @Override
    protected void parse(JSONObject json) {
        try {
            // A missing or non-array "creditlog" makes getJSONArray throw, and the catch returns
            // with the list unchanged. The list is never cleared here, so repeated parses on one
            // instance append to it.
            JSONArray jsonArray = json.getJSONArray("creditlog");
            int len = jsonArray.length();
            for(int i=0;i<len;i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CreditRule creditRule = new CreditRule();
                creditRule.parse(jsonObject);
                pointRecord.add(creditRule);
            }
        } catch (JSONException e) {
            // do nothing
        }
    }

    public LinkedList<CreditRule> getPointRecord() {
        return pointRecord;
    }

    public void setPointRecord(LinkedList<CreditRule> pointRecord) {
        this.pointRecord = pointRecord;
    }
}
