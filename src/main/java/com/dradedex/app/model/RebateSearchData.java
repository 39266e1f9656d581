/*
 * Parses a rebate search result: the "order" array becomes Category entries in typeStringMaps and
 * the "goods" array becomes GoodsDetail entries in dataDetails. Both lists start empty and are
 * kept from one parse to the next.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateSearchData extends BaseResult {
    private LinkedList<Category> typeStringMaps = new LinkedList<Category>();
    private LinkedList<GoodsDetail> dataDetails = new LinkedList<GoodsDetail>();

    @Override
    protected void parse(JSONObject object) {
        try {
            JSONArray order = object.optJSONArray("order");
            if (order != null) {
                int length = order.length();
                // Cleared only when a new "order" array arrives, so a response without one keeps
                // the previous entries.
                typeStringMaps.clear();
                for (int i = 0; i < length; i++) {
                    // A non-object element throws JSONException; the catch ends parsing there,
                    // keeping the entries added so far and skipping the goods array entirely.
                    JSONObject jsonObject = order.getJSONObject(i);
                    Category categoryObj = new Category();
                    categoryObj.parse(jsonObject);
                    typeStringMaps.add(categoryObj);
                }
            }

            JSONArray goods = object.optJSONArray("goods");
            if (goods != null) {
                int length = goods.length();
                // Follows the same rule as the order list: the old entries are replaced only when
                // the key is present.
                dataDetails.clear();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = goods.getJSONObject(i);
                    GoodsDetail detail = new GoodsDetail();
                    detail.parse(jsonObject);
                    dataDetails.add(detail);
                }
            }

        } catch (JSONException e) {
        }
    }

    public LinkedList<GoodsDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<GoodsDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public LinkedList<Category> getTypeStringMaps() {
        return typeStringMaps;
    }

    public void setTypeStringMaps(LinkedList<Category> typeStringMaps) {
        this.typeStringMaps = typeStringMaps;
    }

    @Override
    public String toString() {
        return "RebateSearchData{" +
                "typeStringMaps=" + typeStringMaps +
                ", dataDetails=" + dataDetails +
                '}';
    }
}
