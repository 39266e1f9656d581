/*
 * Turns the "nav" array of a response into NavItem objects held in a list, rebuilding the list
 * each time parse finds the array; toString prints that list.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateDefaultData extends BaseResult{
    private LinkedList<NavItem> dataDetails = new LinkedList<NavItem>();

    @Override
    protected void parse(JSONObject json) {
        try {
            // getJSONArray throws for a missing or non-array "nav", so clear() is skipped and the
            // previous items stay. An element that is not an object ends the loop, keeping the
            // items parsed before it.
            JSONArray jsonRebateDataDetails = json.getJSONArray("nav");
            if(jsonRebateDataDetails!=null){
                int length = jsonRebateDataDetails.length();
                dataDetails.clear();
                for(int i=0;i<length;i++){
                    JSONObject obj = jsonRebateDataDetails.getJSONObject(i);
                    NavItem detail = new NavItem();
                    detail.parse(obj);
                    dataDetails.add(detail);
                }
            }
        }catch (JSONException e){
        }
    }

    public LinkedList<NavItem> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<NavItem> dataDetails) {
        this.dataDetails = dataDetails;
    }

    @Override
    public String toString() {
        return "RebateDefaultData{" +
                "dataDetails=" + dataDetails +
                '}';
    }
}
