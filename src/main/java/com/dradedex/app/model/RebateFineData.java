/*
 * Reads a title, a free_tag text and the "fine" array of GoodsDetail items from one response, and
 * rebuilds the list each time the array is read.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateFineData extends BaseResult{
    private String title;
    private String freeTag;
    private LinkedList<GoodsDetail> dataDetails = new LinkedList<GoodsDetail>();

    @Override
    protected void parse(JSONObject json) {
        try {
            // Both strings are set before the array is fetched, so they are updated even when
            // "fine" is missing; a missing key gives an empty string.
            title = json.optString("title");
            freeTag = json.optString("free_tag");
            // A missing or non-array "fine" throws here and the catch skips the rest. The object
            // then pairs the new title and freeTag with the list from an earlier parse, or with an
            // empty list on a fresh object.
            JSONArray jsonRebateDataDetails = json.getJSONArray("fine");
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

    public String getFreeTag() {
        return freeTag;
    }

    public void setFreeTag(String freeTag) {
        this.freeTag = freeTag;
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
                "title='" + title + '\'' +
                ", freeTag='" + freeTag + '\'' +
                ", dataDetails=" + dataDetails +
                '}';
    }
}
