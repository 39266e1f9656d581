/*
 * Parses the "goods" array of a response into GoodsDetail objects held in one list, replacing the
 * list from a previous parse whenever the array is read.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsData extends BaseResult{
    private LinkedList<GoodsDetail> dataDetails = new LinkedList<GoodsDetail>();

    @Override
    protected void parse(JSONObject json) {
        try {
            // getJSONArray throws when "goods" is missing or is not an array, so the catch returns
            // before clear() runs and the earlier list survives. An element that is not an object
            // stops the loop part way, leaving only the items parsed before it.
            JSONArray jsonRebateDataDetails = json.getJSONArray("goods");
            if(jsonRebateDataDetails!=null){
                int length = jsonRebateDataDetails.length();
                dataDetails.clear();
                for(int i=0;i<length;i++){
                    JSONObject obj = jsonRebateDataDetails.getJSONObject(i);
                    GoodsDetail detail = new GoodsDetail();
                    detail.parse(obj);
                    dataDetails.add(detail);
                }
            }
        }catch (JSONException e){
        }

    }
    public LinkedList<GoodsDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<GoodsDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    @Override
    public String toString() {
        return "RebateData{" +
                ", dataDetails=" + dataDetails +
                '}';
    }
}
