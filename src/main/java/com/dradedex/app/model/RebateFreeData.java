/*
 * Reads a title and the "free" array of GoodsDetail items from one response into fields that the
 * getters read back.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateFreeData extends BaseResult{
    private String title;
    private LinkedList<GoodsDetail> dataDetails = new LinkedList<GoodsDetail>();

    @Override
    protected void parse(JSONObject json) {
        try {
            title = json.optString("title");
            // The array is fetched with optJSONArray, unlike in RebateFineData, so a missing
            // "free" key returns null rather than throwing. The title is still updated and the
            // list keeps its earlier contents. When the array exists, the list is cleared and
            // refilled in array order.
            JSONArray jsonRebateDataDetails = json.optJSONArray("free");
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LinkedList<GoodsDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<GoodsDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }
}
