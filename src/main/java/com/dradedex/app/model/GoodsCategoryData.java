/*
 * Reads a goods category from the "category" object of a response: its id, name, display type, a
 * list of type strings and a list of GoodsDetail items parsed one by one. Both lists start empty
 * and parse fills them in place, so callers read them through the getters afterwards. toString
 * prints all five values for logging.
 */
package com.dradedex.app.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategoryData extends BaseResult{
    private String categoryid;
    private String categoryname;
    private List<String> typeList = new ArrayList<String>();
    private Integer showtype;
    private LinkedList<GoodsDetail> dataDetails = new LinkedList<GoodsDetail>();
    @Override
    protected void parse(JSONObject json) {
        try {
            // optJSONObject returns null instead of throwing, so a response without "category"
            // leaves every field untouched: the strings and showtype stay as before (null on a
            // fresh object) and both lists keep their contents.
            JSONObject jsonGoodsCategory = json.optJSONObject("category");
            if(jsonGoodsCategory!=null){
                categoryid = jsonGoodsCategory.optString("categoryid");
                categoryname = jsonGoodsCategory.optString("categoryname");
                // optInt gives 0 when the key is missing or not numeric, so after a parse that
                // finds the category, showtype is never null.
                showtype = jsonGoodsCategory.optInt("showtype");
                JSONArray jsonTypeList = jsonGoodsCategory.optJSONArray("goodscategory");
                if(jsonTypeList!=null){
                    // typeList is not cleared, so parsing twice on one instance appends the new
                    // strings after the old ones. If any step here throws, the outer catch ends
                    // parse and the goods array is never read.
                    for(int i=0;i<jsonTypeList.length();i++){
                        String obj = jsonTypeList.getString(i);
                        typeList.add(obj);
                    }
                }
                JSONArray jsonRebateDataDetails = jsonGoodsCategory.optJSONArray("goods");
                if(jsonRebateDataDetails!=null){
                    int length = jsonRebateDataDetails.length();
                    // The goods list is cleared first, unlike typeList, so it holds only this
                    // response's items. It is cleared only when the "goods" array exists, so a
                    // response without that key keeps the earlier items.
                    dataDetails.clear();
                    for(int i=0;i<length;i++){
                        JSONObject obj = jsonRebateDataDetails.getJSONObject(i);
                        GoodsDetail detail = new GoodsDetail();
                        detail.parse(obj);
                        dataDetails.add(detail);
                    }
                }
            }
        }catch (JSONException e){
        }
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public Integer getShowtype() {
        return showtype;
    }

    public void setShowtype(Integer showtype) {
        this.showtype = showtype;
    }

    public LinkedList<GoodsDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<GoodsDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    @Override
    public String toString() {
        return "RebateGoodsListData{" +
                "categoryid='" + categoryid + '\'' +
                ", categoryname='" + categoryname + '\'' +
                ", showtype='" + showtype + '\'' +
                ", typeList=" + typeList +
                ", dataDetails=" + dataDetails +
                '}';
    }
}
